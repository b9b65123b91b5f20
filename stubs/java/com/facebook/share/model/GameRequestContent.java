// Stand-in for the Facebook SDK's GameRequestContent: the message of a game request and which
// friends it is offered to.
package com.facebook.share.model;

/**
 * Keeps only message and filters; the real class also carries recipients, title, data and action
 * type.
 */
public final class GameRequestContent {
    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    private final String message;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        filters = builder.filters;
    }

    public String getMessage() {
        return message;
    }

    /** Null when the request goes to all friends. */
    public Filters getFilters() {
        return filters;
    }

    public static final class Builder {
        private String message;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
