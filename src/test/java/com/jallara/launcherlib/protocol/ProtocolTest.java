package com.jallara.launcherlib.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.protocol.packet.PacketInterfaceFactory;
import com.jallara.standin.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The server client against the stand-in server (stubs/com/jallara/standin/server), reached through the code's
 * own host names: the surefire argLine passes -Djdk.net.hosts.file=src/test/resources/hosts.
 * Requests are sent the way HttpRequestService's background tasks send them (HttpSender), here on
 * the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/**
	 * A new activity is built for every test, while the server and its state outlive each test.
	 */
	private Launcher launcher;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		// start() returns at once when a server is already running, so later tests see the uids
		// and sent pushes left by earlier ones.
		StandInServer.start();
		// setup() takes the activity through create, start and resume before the test touches it.
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@AfterClass
	public static void stopServer() {
		// Runs once, after the last test in the class.
		StandInServer.stop();
	}

	@Test
	public void activationSavesTheUidAndStartsTheHeartbeatAlarm() throws Exception {
		// Storage is marked mounted before activation, so that the connection log file read below
		// can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HttpSender.getInstance().sendRequest(ServerConstants.ACTION_CODE_ACTIVATION);

		// The uid the server says it handed out must match the one the client saved.
		String uid = StandInServer.lastIssuedUid();
		assertEquals(uid, ProtocolUtil.getUid());
		String log = new String(Files.readAllBytes(Paths.get(ConnectionLog.getInstance().getPath())), StandardCharsets.UTF_8);
		assertTrue(log.contains("[RECV]") && log.contains(uid));

		List<String> started = new ArrayList<String>();
		// Drains the started-service queue in order; getNextStartedService returns null once the
		// queue is empty.
		for (Intent i; (i = shadowOf(launcher).getNextStartedService()) != null;) {
			started.add(i.getAction());
		}
		int heartbeat = started.indexOf(HttpRequestService.ACTION_HEARTBEAT_START_NAME);
		// The heartbeat start must be queued before the version check start; indexOf gives -1 when
		// an action is absent, so a missing version check also fails.
		assertTrue(heartbeat >= 0 && heartbeat < started.indexOf(HttpRequestVersionCheckService.ACTION_VERSION_CHECK_START_NAME));
		// Robolectric only records started services, so the service is built and sent the start
		// command here in order to schedule the alarm.
		Robolectric.buildService(HttpRequestService.class, new Intent(HttpRequestService.ACTION_HEARTBEAT_START_NAME))
				.create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// Twelve hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000.
		assertEquals(12L * 60 * 60 * 1000, alarm.interval);
		assertEquals(HttpRequestService.ACTION_HEARTBEAT_NAME, shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void heartbeatBringsReportTextPushesAndAppPushes() throws Exception {
		HttpSender.getInstance().sendRequest(ServerConstants.ACTION_CODE_ACTIVATION);
		String uid = ProtocolUtil.getUid();
		HttpSender.getInstance().sendRequest(ServerConstants.ACTION_CODE_HEARTBEAT);
		// Runs main-looper work posted while the heartbeat's follow-up actions were handled.
		shadowOf(Looper.getMainLooper()).idle();

		JSONArray report = StandInServer.report(uid);
		// The report is stored by the 0003 action that the heartbeat's next_action requested,
		// because this uid had sent no report yet.
		assertTrue(report.toString().contains("\"package_name\":\"" + launcher.getPackageName() + "\""));

		JSONArray texts = StandInServer.data().getJSONArray("text_push");
		// Expects one notification per text push in the data file.
		assertEquals(texts.length(), shadowOf(notifications).size());
		String page = texts.getJSONObject(0).getString("target_url");
		boolean opensPage = false;
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			// The |= keeps the flag true once any notification's content intent opens the first
			// push's target_url.
			opensPage |= n.contentIntent != null && page.equals(shadowOf(n.contentIntent).getSavedIntent().getDataString());
		}
		assertTrue(opensPage);

		String pushed = StandInServer.data().getJSONArray("app_push").getJSONObject(0).getString("package_name");
		// The first app push's package must show up in the launcher's model.
		assertTrue(launcher.getModel().isExist(launcher, pushed));

		// sent once: the next heartbeat brings no more notifications
		HttpSender.getInstance().sendRequest(ServerConstants.ACTION_CODE_HEARTBEAT);
		// The server records 0004 in the uid's sent set, so a second request gets an empty
		// msg_list and the count stays the same.
		assertEquals(texts.length(), shadowOf(notifications).size());
	}

	@Test
	public void olderVersionBringsTheUpdateMessage() throws Exception {
		HttpSender.getInstance().sendRequest(ServerConstants.ACTION_CODE_ACTIVATION);
		HttpSender.getInstance().sendRequest(ServerConstants.ACTION_CODE_UPDATE);
		// The update answer queues message 0 on the handler, and it has not run yet.
		assertTrue(launcher.versionCheckHandler.hasMessages(0));

		// Moving the looper clock ahead 10 seconds runs delayed messages, including the one that
		// shows the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(StandInServer.data().getJSONObject("version").getString("url"), view.getDataString());
	}

	@Test
	public void versionCheckServicePostsItsNotification() throws Exception {
		Robolectric.buildService(HttpRequestVersionCheckService.class,
				new Intent(HttpRequestVersionCheckService.ACTION_VERSION_CHECK_NAME)).create().startCommand(0, 1);
		// The check's result reaches the main looper from a background thread, so it is polled
		// for.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(notifications).getNotification(0) != null;
			}
		});
		Intent market = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals("market://details?id=" + StandInServer.data().getJSONObject("version").getString("market"),
				market.getDataString());
	}

	@Test
	public void versionCheckOpensNoPlainHttpLink() throws Exception {
		// data() returns the server's live object, so this put changes the answer. The finally
		// block restores it for later tests.
		JSONObject version = StandInServer.data().getJSONObject("version");
		String market = version.getString("market");
		version.put("market", "http://updates.example:8080/app/rabbit.apk");
		try {
			Robolectric.buildService(HttpRequestVersionCheckService.class,
					new Intent(HttpRequestVersionCheckService.ACTION_VERSION_CHECK_NAME)).create().startCommand(0, 1);
			// the check runs on AsyncTask's serial executor, so a task queued after it ends after it
			final boolean[] checked = new boolean[1];
			// An empty task queued behind the check; its onPostExecute sets the flag only after
			// the check has finished.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					checked[0] = true;
				}
			}.execute();
			waitFor(() -> checked[0]);
		} finally {
			version.put("market", market);
		}
		// Expects no notification for a market value that is a plain http link.
		assertNull(shadowOf(notifications).getNotification(0));
	}

	@Test
	public void dbBackupStaysInTheAppsFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProtocolUtil.dbBackup();
		// The backup must not place launcher.db at the root of external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "launcher.db").exists());
	}

	@Test
	public void connectionLogOpensAgainAfterAFailedOpen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The folder does not exist yet, so the first println below meets a missing directory.
		File card = new File(launcher.getCacheDir(), "card");
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		// The private constructor is called by reflection to get a fresh log instead of the shared
		// instance.
		Constructor<ConnectionLog> fresh = ConnectionLog.class.getDeclaredConstructor();
		fresh.setAccessible(true);
		ConnectionLog log = fresh.newInstance();
		log.println("lost: no card folder yet");
		card.mkdirs();
		log.println("written");
		// "written" reaches the file only if the log opens again once the folder exists.
		assertTrue(new String(Files.readAllBytes(Paths.get(log.getPath())), StandardCharsets.UTF_8).contains("written"));
	}

	@Test
	public void widgetRequestsComeBackAsBroadcasts() throws Exception {
		// Asks for news type 1, and the server answers with the data file's news list under key
		// "1".
		HttpSender.getInstance().sendNewsWidgetRequest(ServerConstants.ACTION_CODE_NEWS_WIDGET, 1);
		HttpSender.getInstance().sendRequest(ServerConstants.ACTION_CODE_3DAPPSTORE_WIDGET);
		HttpSender.getInstance().sendRequest(ServerConstants.ACTION_CODE_MARKETING_WIDGET);

		Intent news = broadcast(HttpRequestService.ACTION_NEWSWIDGET_NAME);
		assertEquals(1, news.getIntExtra("type", 0));
		JSONArray list = new JSONArray(news.getStringExtra("news_list"));
		assertEquals(StandInServer.data().getJSONObject("news").getJSONArray("1").length(), list.length());
		// img_path must name a local file, downloaded from the server's /files/ path.
		assertTrue(new File(list.getJSONObject(0).getString("img_path")).isFile());
		assertEquals(StandInServer.data().getJSONArray("app_store").length(),
				new JSONArray(broadcast(HttpRequestService.ACTION_APPSTOREWIDGET_NAME).getStringExtra("app_list")).length());
		assertEquals(StandInServer.data().getJSONArray("marketing").length(),
				new JSONArray(broadcast(HttpRequestService.ACTION_MARKETING_NAME).getStringExtra("marketing_list")).length());
	}

	@Test
	public void errorAnswersAndMissingFieldsChangeNothing() throws Exception {
		// The factory creates a packet interface for the given action number.
		PacketInterfaceFactory factory = launcher.makePacketInterfaceFactory();

		// a uid this server never handed out: result 1, no report, no pushes
		ProtocolUtil.saveUid("not-handed-out");
		HttpSender.getInstance().sendRequest(ServerConstants.ACTION_CODE_HEARTBEAT);
		assertNull(StandInServer.report("not-handed-out"));
		assertEquals(0, shadowOf(notifications).size());

		// no answer, or an answer without uid: the uid stays
		HttpReceiver.getInstance().dataReceive(1, factory.createPacketInterface(1), "");
		HttpReceiver.getInstance().dataReceive(1, factory.createPacketInterface(1), "{\"result\":0}");
		HttpReceiver.getInstance().dataReceive(1, factory.createPacketInterface(1), "{\"result\":1,\"uid\":\"x\"}");
		assertEquals("not-handed-out", ProtocolUtil.getUid());

		// a text push without title is skipped; one without page and icon still shows
		HttpReceiver.getInstance().dataReceive(4, factory.createPacketInterface(4),
				"{\"result\":0,\"msg_list\":[{\"context\":\"no title\"},{\"title\":\"only a title\"}]}");
		// Only the titled push posts a notification, and it has no page, so it has no content
		// intent.
		assertEquals(1, shadowOf(notifications).size());
		assertNull(shadowOf(notifications).getAllNotifications().get(0).contentIntent);

		// the installed version, or none at all: no update message
		JSONObject same = new JSONObject().put("result", 0).put("current_version", ProtocolUtil.getVersion())
				.put("current_version_url", "market://details?id=x").put("remark", "");
		HttpReceiver.getInstance().dataReceive(6, factory.createPacketInterface(6), same.toString());
		HttpReceiver.getInstance().dataReceive(6, factory.createPacketInterface(6), "{\"result\":0}");
		assertFalse(launcher.versionCheckHandler.hasMessages(0));
	}

	private Intent broadcast(String action) {
		// The last matching broadcast wins, because found is overwritten on every match.
		Intent found = null;
		for (Intent i : shadowOf(launcher.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		// The action name is the failure message when no broadcast matched.
		assertNotNull(action, found);
		return found;
	}

	/** The version check's AsyncTask runs on a real thread; its result arrives on the main looper. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 500 tries, 20 ms apart (about 10 seconds). The looper is idled each round so that
		// posted results run, and the final assert fails if the condition never holds.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
