package com.google.firebase;

/**
 * Stand-in for Google's Firebase client: the project settings read from google-services.json.
 */
public class FirebaseOptions {
	private final Builder m_builder;

	private FirebaseOptions(Builder builder) {
		m_builder = builder;
	}

	public static class Builder {
		private String m_strApiKey;
		private String m_strApplicationId;
		private String m_strDatabaseUrl;
		private String m_strGcmSenderId;

		public Builder setApiKey(String strApiKey) {
			m_strApiKey = strApiKey;
			return this;
		}

		public Builder setApplicationId(String strApplicationId) {
			m_strApplicationId = strApplicationId;
			return this;
		}

		public Builder setDatabaseUrl(String strDatabaseUrl) {
			m_strDatabaseUrl = strDatabaseUrl;
			return this;
		}

		public Builder setGcmSenderId(String strGcmSenderId) {
			m_strGcmSenderId = strGcmSenderId;
			return this;
		}

		/**
		 * build() checks nothing in this stub, unlike Firebase, which rejects missing application
		 * id.
		 */
		public FirebaseOptions build() {
			return new FirebaseOptions(this);
		}
	}
}
