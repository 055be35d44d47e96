package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.variable.Global;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.Backend;
import server.Request;
import server.Store;

/** Starts the stand-in backend for a test and runs the main looper until replies arrive. */
public final class StandIn {

	/**
	 * Only static helpers; no instances.
	 */
	private StandIn() {
	}

	/** The backend on 127.0.0.1, with its store fresh from seed.json. */
	public static Store start() {
		try {
			Backend.start();
		} catch (java.io.IOException e) {
			// A start failure fails the test instead of being declared by every caller.
			throw new AssertionError(e);
		}
		return Backend.store;
	}

	/** Opens a session for the user with this phone, as a login does, and returns the user. */
	public static JsonObject logIn(String phone) {
		// The phone must belong to a user in the store's users.
		JsonObject user = Backend.store.find("users", "phone", phone);
		Global app = Global.getInstance();
		app.setToken(Backend.store.login(user));
		app.setUser_id(user.get("id").getAsString());
		app.setUser_nickname(user.get("nickname").getAsString());
		app.setUser_phone(phone);
		app.setUser_head_image_path(user.get("head_image_path").getAsString());
		return user;
	}

	/** Waits for the SMS code the stand-in sends to the phone (the app is not given it) and returns it. */
	public static String smsCode(String phone) {
		// Waits for "send_time", so a code row that is not yet sent does not count.
		await(() -> {
			JsonObject sent = Backend.store.find("sms_codes", "phone", phone);
			return sent != null && sent.has("send_time");
		});
		return Backend.store.find("sms_codes", "phone", phone).get("verify_code").getAsString();
	}

	/** Runs the body while each request to the path goes to the hook before its endpoint. */
	public static void intercepting(String path, Consumer<Request> hook, Runnable body) {
		// A one-element array: the lambda must call the endpoint Backend.on returns, which exists
		// only after the call.
		Backend.Endpoint[] endpoint = new Backend.Endpoint[1];
		endpoint[0] = Backend.on(path, request -> {
			hook.accept(request);
			return endpoint[0].handle(request);
		});
		try {
			body.run();
		} finally {
			// Puts the earlier endpoint back even when the body throws, so later tests see no
			// hook.
			Backend.on(path, endpoint[0]);
		}
	}

	/** Runs the main looper, moving its clock on, until the condition holds or 20 s pass. */
	public static void await(BooleanSupplier condition) {
		// 20 s of real time, not of the looper's clock.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// Each round moves the looper 50 ms and sleeps 10 ms of real time, so backend threads
			// can reply.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs what is due at the final time, so work posted by the last reply is done before the
		// test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
