// Stand-in for Google Play services' (Google+) Person: the signed-in user's id.
package com.google.android.gms.plus.model.people;

/**
 * Holds only the id; Play services' Person also gives name, image and more.
 */
public final class Person {
    private final String id;

    public Person(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
