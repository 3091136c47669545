package com.tallezo.smsstory_android;

/**
 * Settings of the app. baseUrl is the story server that holds each story's folder; by default it
 * points at the story-server stand-in on this machine (see README).
 */
public class AppConfig {

	public static String baseUrl = "http://localhost:8000";
}
