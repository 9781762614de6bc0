// Stand-in for the Firebase Realtime Database SDK (firebase-database).
// Describes why a read failed (here: the database server could not be reached or answered an error);
// handed to ValueEventListener.onCancelled.
package com.google.firebase.database;

/**
 * Lacks the getCode(), getMessage() and getDetails() of the real class.
 */
public class DatabaseError {

    private final String message;
    private final Throwable cause;

    DatabaseError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message, cause);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
