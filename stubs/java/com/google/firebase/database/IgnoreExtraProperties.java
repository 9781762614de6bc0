// Stand-in for the Firebase Realtime Database SDK (firebase-database).
// Marks a value class whose stored data may hold keys the class has no setter or public field for:
// such keys are skipped silently (without the annotation they are skipped with a log warning).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
