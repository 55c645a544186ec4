/*
 * Keeps one byte array per named MIDP record store. saveData replaces the whole store so it holds
 * a single record, and loadRecord copies the first record into one of GameCanvas's static arrays.
 * The store field holds whichever store a method has open and goes back to null when closed, so
 * each method opens, uses and closes it in turn.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreManager {
	private RecordStore store;

	public RecordStoreManager(GameCanvas game) {
	}

	public final boolean hasRecords(String recordName) {
		boolean ret = false;
		try {
			// Opening with create set to true makes an empty store when none exists, so this check
			// creates one as a side effect.
			this.store = RecordStore.openRecordStore(recordName, true);
			RecordEnumeration re = this.store.enumerateRecords(null, null, false);
			if(re.hasNextElement()) {
				ret = true;
			} else {
				ret = false;
			}

			this.closeStore();
			return ret;
		} catch(RecordStoreException e) {
			System.out.println("checkStore()出错了！！！");
			return ret;
		}
	}

	public final void saveData(String recordName, byte[] record) {
		try {
			if(this.hasRecords(recordName)) {
				// hasRecords has already closed the store, which deleteRecordStore requires;
				// deleting and recreating it leaves exactly one record.
				this.deleteStore(recordName);
				this.store = RecordStore.openRecordStore(recordName, true);
				this.store.addRecord(record, 0, record.length);
				this.closeStore();
			} else {
				this.store = RecordStore.openRecordStore(recordName, true);
				this.store.addRecord(record, 0, record.length);
				this.closeStore();
			}

		} catch(NullPointerException e) {
			System.out.println("存储数据错误！！" + e);
		} catch(RecordStoreException e) {
			System.out.println("存储数据错误！！" + e);
			// This closes only if the failure left store non-null.
			this.closeStore(recordName);
		}
	}

	/**
	 * flag 0, 1 and 2 pick buffer, mapData and saveBytes. Any other flag picks clockValues. Only
	 * the first enumerated record is read. On a store error the target field keeps its old value.
	 */
	public final void loadRecord(String recordName, int flag) {
		try {
			this.store = RecordStore.openRecordStore(recordName, true);
			RecordEnumeration re = this.store.enumerateRecords(null, null, false);
			int id = re.nextRecordId();
			if(flag == 0) {
				GameCanvas.buffer = this.store.getRecord(id);
			} else if(1 == flag) {
				GameCanvas.mapData = this.store.getRecord(id);
			} else if(2 == flag) {
				GameCanvas.saveBytes = this.store.getRecord(id);
			} else {
				GameCanvas.clockValues = this.store.getRecord(id);
			}

			this.closeStore();
		} catch(RecordStoreException e) {
			System.out.println("输出数据错误！！" + e);
			this.closeStore(recordName);
		}
	}

	public final void deleteStore(String recordName) {
		try {
			RecordStore.deleteRecordStore(recordName);
		} catch(Exception e) {
			e.printStackTrace();
		}

		this.store = null;
		System.gc();
	}

	/**
	 * Closes the store that loadRecord left open; loadRecord already closes it, so this closes
	 * only a store still open.
	 */
	public final void closeStore(String recordName) {
		if(this.store != null) {
			this.closeStore();
		}
	}

	private void closeStore() {
		try {
			this.store.closeRecordStore();
			this.store = null;
			System.gc();
		} catch(RecordStoreException e) {
			System.out.println("关闭文件错误！！！");
		}
	}
}
