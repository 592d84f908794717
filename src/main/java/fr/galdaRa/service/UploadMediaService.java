/*
 * Uploads queued media one at a time on a background thread. Each Upload's state is saved to the
 * database as PROGRSS, then END_SUCCESS or END_FAIL, and an update message is posted to registered
 * Handlers after each save. Callers enqueue through uploadMedia, which starts the service only
 * when no worker reports running; the worker then drains the static queue until it is empty.
 * uploadMedia and the worker's exit block share the class lock, so an item added during shutdown
 * still gets processed. stopService marks every still-queued upload as failed.
 */
package fr.galdaRa.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import fr.galdaRa.App;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Upload;
import fr.galdaRa.model.UploadState;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import static fr.galdaRa.constant.ConstantsIntent.UPDATE_NOTIFICATION_MSG;

public class UploadMediaService extends IntentService {

	/**
	 * FIFO shared by callers and the worker, created by the first uploadMedia call. run reads it
	 * without a null check, so the service must only be started after that first call.
	 */
	private static Queue<Upload> queueMedia;
	private static WorkerThread workerThread;
	private static Map<String,Handler> handlers;

	public UploadMediaService() {
		super("UploadMediaService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		workerThread = new WorkerThread();
		workerThread.start();
	}

	public static synchronized void uploadMedia(Upload upload) {
		if (queueMedia == null) {
			queueMedia = new ConcurrentLinkedQueue<Upload>();
		}
		queueMedia.add(upload);

		// While a worker is running, its loop picks up the new item, so no second service is
		// started.
		if (!isRunning()) {
			Intent intent = new Intent(App.getInstance(), UploadMediaService.class);
			App.getInstance().startService(intent);
		}
	}

	public static void stopService() {
		if (workerThread != null) {
			workerThread.stopWork();
		}
	}

	private class WorkerThread extends Thread {

		private boolean running = true;
		@Override
		public void run() {
			// The loop ends once the queue is empty. After stopWork, running is false and the body
			// is skipped, but stopWork has also drained the queue, so the loop still ends.
			while (!queueMedia.isEmpty()) {
				if (running) {
					Upload upload = null;
					try {
						upload = queueMedia.poll();
						DatabaseHelper helper = DatabaseHelper.getInstance(); 
						// The state is saved and handlers are notified before the network call, so
						// views show the upload as in progress while it runs.
						upload.setState(UploadState.PROGRSS);
						helper.getUploadDao().createOrUpdate(upload);
						notifyMessageUpdate();
						// A false result is recorded as END_FAIL, the same as an exception.
						boolean result = WebServiceHelper.getInstance().uploadMedia(upload);
						if (result) {
							upload.setState(UploadState.END_SUCCESS);
							DatabaseHelper.getInstance().getUploadDao().createOrUpdate(upload);
						} else {
							upload.setState(UploadState.END_FAIL);
							DatabaseHelper.getInstance().getUploadDao().createOrUpdate(upload);
						}
						notifyMessageUpdate();
					} catch (Exception e) {
						// A failure on one upload is logged and saved as END_FAIL, and the loop
						// continues with the next queued upload.
						Log.v("ERREUR", "MEDIA " + e.getMessage());
						if (upload != null) {
							upload.setState(UploadState.END_FAIL);
							try {
								DatabaseHelper.getInstance().getUploadDao().createOrUpdate(upload);
							} catch (Exception ex) {
							}
							notifyMessageUpdate();
						}
					}
				}
			}
			// uploadMedia holds the same lock: an upload queued after the last check, while this
			// worker still reported running, gets a new service here.
			synchronized (UploadMediaService.class) {
				running = false;
				if (!queueMedia.isEmpty())
					App.getInstance().startService(new Intent(App.getInstance(), UploadMediaService.class));
			}
		}

		public void stopWork() {
			try {
				running = false;
				// Each pending upload is saved as END_FAIL. If a save throws, the loop stops and
				// the remaining items stay queued.
				while (queueMedia != null && !queueMedia.isEmpty()) {
					Upload media = queueMedia.poll();
					media.setState(UploadState.END_FAIL);
					DatabaseHelper.getInstance().getUploadDao().createOrUpdate(media);
				}
			} catch (Exception e) {
			}
		}

		public boolean isRunning() {
			return running;
		}

	}

	/**
	 * Same lazily created, key-replacing handler map as the notification service; the map is
	 * static and is shared by all callers.
	 */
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

	/**
	 * True from worker creation until its loop finishes or stopWork is called.
	 */
	public static boolean isRunning() {
		return workerThread != null && workerThread.isRunning();
	}
	
	public void notifyMessageUpdate() {
		try {
			// With no handlers registered nothing is sent, and any exception while sending is
			// ignored.
			if (handlers != null && handlers.size() > 0) {
				// Each handler gets its own copy on its own looper, so it runs on the thread that
				// made it, not on the worker thread.
				Message msg = Message.obtain();
				msg.what = UPDATE_NOTIFICATION_MSG;
				for(Map.Entry<String, Handler> entry : handlers.entrySet()) {
				    entry.getValue().sendMessage(Message.obtain(msg));
				}
			}
		} catch (Exception e) {
		}
	}
}
