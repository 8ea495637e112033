// Stand-in for Firebase Authentication's FirebaseUser: the signed-in (anonymous) user.
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
