package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.JokePage;

/**
 * Hosts JokePage; extra "jokeId" (from the read tab) picks the jokes.
 */
public class JokeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JokePage page = new JokePage();
		page.bindJokeViews(this, getIntent().getStringExtra("jokeId"));
		page.loadJokes(0);
	}
}
