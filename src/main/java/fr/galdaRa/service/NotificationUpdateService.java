/*
 * Polls the web service for notifications on a background thread every ten minutes. Each usable
 * response replaces the stored message table, and then an update message is posted to every
 * registered Handler. The worker and the handler map are static, so other code can stop the
 * thread, query its state and register handlers through static methods without holding the
 * service. Each start of the service creates and starts a fresh worker.
 */
package fr.galdaRa.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.j256.ormlite.table.TableUtils;

import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Messages;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static fr.galdaRa.constant.ConstantsIntent.UPDATE_NOTIFICATION_MSG;

public class NotificationUpdateService extends IntentService {

	/**
	 * Ten minutes between polls: 10 * 60 * 1000 = 600000 ms.
	 */
	private static final long WAITING_TIME = 10 * 60 * 1000;

	private static WorkerThread workerThread;
	/**
	 * Keyed by a caller-chosen string, so adding the same key again replaces the earlier handler.
	 * It stays null until the first addHandler call. It is concurrent so that add and remove calls
	 * can run while the worker iterates it.
	 */
	private static Map<String,Handler> handlers;

	public NotificationUpdateService() {
		super("NotificationUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Each start overwrites the static reference, so stopService and isRunning act on the most
		// recently started worker.
		workerThread = new WorkerThread();
		workerThread.start();
	}

	public static void stopService() {
		if (workerThread != null) {
			// stopWork clears the loop flag and interrupts the sleep, so the worker ends without
			// waiting out the rest of the interval.
			workerThread.stopWork();
		}
	}

	public void notifyMessageUpdate() {
		try {
			if (handlers != null && handlers.size() > 0) {
				Message msg = new Message();
				// Each handler gets its own copy on its own looper, so it runs on the thread that
				// made it, not on the worker thread.
				msg.what = UPDATE_NOTIFICATION_MSG;
				for(Map.Entry<String, Handler> entry : handlers.entrySet()) {
				    entry.getValue().sendMessage(Message.obtain(msg));
				}
			}
		} catch (Exception e) {
		}
	}

	public static void addHandler(String key, Handler h) {
		if (handlers == null) {
			handlers = new ConcurrentHashMap<String, Handler>();
		}
		handlers.put(key, h);
	}
	
	public static void removeHandler(String key) {
		if (handlers != null) {
			handlers.remove(key);
		}
	}
	
	public static boolean isRunning() {
		return workerThread != null && workerThread.isRunning();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class WorkerThread extends Thread {

		/**
		 * True from construction, so isRunning reports true as soon as a worker exists; only
		 * stopWork sets it false.
		 */
		private boolean running = true;

		@Override
		public void run() {
			while (running) {
					Messages messages = WebServiceHelper.getInstance().getNotifications();
					// On a null response or null list the table is left as is, so earlier messages
					// stay visible until a fetch succeeds.
					if (messages != null && messages.getMessages() != null) {
						try {
							// Emptying the table first makes messages missing from the latest
							// response disappear. If a save throws, the remaining entries are
							// skipped and no handler is notified.
							TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), fr.galdaRa.model.Message.class);
							for (fr.galdaRa.model.Message m : messages.getMessages()) {
								// Null entries and ids of zero or below are not stored.
								if (m != null && m.getMessageid() > 0) {
									DatabaseHelper.getInstance().getMessageDao().createOrUpdate(m);
								}
							}
							notifyMessageUpdate();
						} catch (Exception e) {
						}
					}
					try {
						// An interrupt from stopWork ends the sleep early; the loop then sees
						// running as false and exits.
						Thread.sleep(WAITING_TIME);
					} catch (Exception e) {
					}
			}
		}

		public void stopWork() {
			running = false;
			try {
				this.interrupt();
			} catch (Exception e) {
			}
		}

		public boolean isRunning() {
			return running;
		}
	}
}
