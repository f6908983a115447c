/*
 * Builds twitter4j Twitter clients for the app and keeps the OAuth access token in the default
 * shared preferences. getTwitterInstance attaches the stored token only when hasAccessToken finds
 * both parts, and storeAccessToken writes both parts together.
 */
package com.telvifen.wankosoba;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitterのインスタンスとアクセストークンの保存
 */
public class TwitterUtils {

	private static final String TOKEN = "TWITTER_ACCESS_TOKEN";
	private static final String TOKEN_SECRET = "TWITTER_ACCESS_TOKEN_SECRET";

	/**
	 * A Twitter with the app's consumer key and secret, and the stored access token when there is
	 * one. ConfigurationBuilder reads twitter4j's settings (system properties) each time.
	 */
	public static Twitter getTwitterInstance(Context context) {
		ConfigurationBuilder config = new ConfigurationBuilder();
		config.setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key));
		config.setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret));
		Twitter twitter = new TwitterFactory(config.build()).getInstance();
		if (hasAccessToken(context)) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// Both strings are read again here, after hasAccessToken has already checked that
			// neither is null.
			twitter.setOAuthAccessToken(new AccessToken(sp.getString(TOKEN, null), sp.getString(TOKEN_SECRET, null)));
		}
		return twitter;
	}

	/**
	 * アクセストークンをプリファレンスに保存
	 */
	public static void storeAccessToken(Context context, AccessToken accessToken) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Token and secret go in one edit, and commit writes them before returning, so this method
		// never leaves only one of them stored.
		sp.edit().putString(TOKEN, accessToken.getToken())
				.putString(TOKEN_SECRET, accessToken.getTokenSecret()).commit();
	}

	/**
	 * アクセストークンが保存済みか
	 */
	public static boolean hasAccessToken(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Both keys must be present; either one alone counts as no token.
		return sp.getString(TOKEN, null) != null && sp.getString(TOKEN_SECRET, null) != null;
	}
}
