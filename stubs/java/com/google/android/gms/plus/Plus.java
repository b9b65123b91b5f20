// Stand-in for Google Play services' Plus (the Google+ API, shut down by Google): the API, scopes
// and the People / Account calls the project makes. They answer from the account set with
// GoogleSignInApi.setAccount: the current person has its id (null when none is set), the account
// name is its email (null when none is set). Clearing and revoking succeed.
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<PlusOptions> API = new Api<PlusOptions>();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class PlusOptions {
        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class People {
        /**
         * The client is ignored: an unconnected client still gets the person, which Play services
         * refuses.
         */
        public Person getCurrentPerson(GoogleApiClient client) {
            GoogleSignInAccount account = GoogleSignInApi.getAccount();
            return account == null ? null : new Person(account.getId());
        }
    }

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            GoogleSignInAccount account = GoogleSignInApi.getAccount();
            return account == null ? null : account.getEmail();
        }

        /**
         * Does nothing, whereas Play services clears the client's default account.
         */
        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            // Only disconnects; nothing is revoked, and this call leaves the account set with
            // GoogleSignInApi.setAccount in place.
            client.disconnect();
            return new PendingResult<Status>(new Status(Status.SUCCESS_CODE));
        }
    }
}
