/* Stand-in for Firebase KTX (com.google.firebase:firebase-common-ktx): the Firebase object the extension properties hang on. */
package com.google.firebase.ktx

object Firebase
