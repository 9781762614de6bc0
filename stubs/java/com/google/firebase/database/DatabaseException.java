// Stand-in for the Firebase Realtime Database SDK (firebase-database).
// Thrown for invalid paths and values that cannot be mapped, and made by DatabaseError.toException().
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
