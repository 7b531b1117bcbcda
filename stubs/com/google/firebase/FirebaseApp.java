package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Google's Firebase client (its library does not resolve here): holds the options
 * the app was started with.
 */
public class FirebaseApp {
	private static FirebaseApp s_firebaseApp;

	private final Context m_context;
	private final FirebaseOptions m_options;

	private FirebaseApp(Context context, FirebaseOptions options) {
		m_context = context;
		m_options = options;
	}

	public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
		s_firebaseApp = new FirebaseApp(context, options);
		return s_firebaseApp;
	}
}
