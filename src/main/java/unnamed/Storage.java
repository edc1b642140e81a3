/*
 * Keeps one short[] value per key as record 1 of an RMS store named after the key, written and
 * read with MainScreen's short encoding. load answers synchronously through the listener's onData,
 * and failures are only logged.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.mobiletribe.mtclient.core.Midlet;

import javax.microedition.rms.RecordStore;

/**
 * Values kept by key, one RMS record store a key.
 */
public final class Storage {
	// Hands the value stored under key (null when none) to the listener's onData(mode, value).
	public static void load(String key, int mode, RequestListener listener) {
		short[] value = null;
		try {
			// The true flag creates the store, so an unknown key gives an empty store rather than
			// an exception.
			RecordStore store = RecordStore.openRecordStore(key, true);
			if(store.getNumRecords() > 0) {
				byte[] bytes = store.getRecord(1);
				value = MainScreen.readShorts(new DataInputStream(new ByteArrayInputStream(bytes)));
			}
			store.closeRecordStore();
		} catch(Exception e1) {
			Midlet.log("Not loaded: " + key);
		}
		// This also runs after a failure, so a missing or unreadable value reaches the listener as
		// null.
		listener.onData(mode, value);
	}

	public static void save(String key, short[] value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			MainScreen.writeShorts(new DataOutputStream(bytes), value);
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(key, true);
			if(store.getNumRecords() > 0) {
				store.setRecord(1, record, 0, record.length);
			} else {
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		} catch(Exception e1) {
			Midlet.log("Not saved: " + key);
		}
	}
}
