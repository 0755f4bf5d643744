/*
 * Keeps score data in a record store named by recordName, using MIDP's RecordStore. Each public
 * read or save opens the store, creating it if absent, does its work and closes it; saves delete
 * the whole store first, so the records written get IDs 1, 2 and so on in order. Exceptions are
 * caught and dropped, so reads fall back to an empty string or a zero-filled 20-byte array.
 */
import javax.microedition.rms.RecordStore;

class RecordStorage {

    private RecordStore gStore = null;

    final static String recordName = "score";

    /**
     * Read buffer size; a record longer than this doesn't fit, getRecord throws, and it is read as
     * missing.
     */
    private final int recordSize = 20;

    RecordStorage() {

    }

    public String readScore() {
        openStore();
        String s = readFirstRecord();
        closeStore();

        return s;
    }

    public void saveScore(String s) {
        deleteStore();
        openStore();
        appendText(s);
        closeStore();
    }

    public byte[] readBytes(int i) {
        // Callers get recordSize zero bytes when the store can't be opened or the record is
        // missing, as readRecord gives them.
        openStore();
        byte[] bytes = readRecord(i);
        closeStore();

        return bytes;
    }

    /**
     * Written in this order so br1 to br5 land as records 1 to 5, which readBytes(1) to
     * readBytes(5) read back.
     */
    public void saveRecords(byte[] br1, byte[] br2, byte[] br3, byte[] br4, byte[] br5) {
        deleteStore();
        openStore();
        appendRecord(br1);
        appendRecord(br2);
        appendRecord(br3);
        appendRecord(br4);
        appendRecord(br5);
        closeStore();
    }

    public void openStore() {
        try {
            gStore = RecordStore.openRecordStore(recordName, true);
        } catch (Exception e) {
        }
    }

    public void closeStore() {
        try {
            gStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void deleteStore() {
        // listRecordStores returns null when this suite owns no store, so there is then nothing to
        // delete.
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore(recordName);
            } catch (Exception e) {
            }
        }
    }

    public void appendText(String s) {
        byte[] bytes = s.getBytes();

        try {
            gStore.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
        }
    }

    public void appendRecord(byte[] bytes) {
        try {
            gStore.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
        }
    }

    public String readFirstRecord() {
        String s = "";
        byte[] result = new byte[recordSize];
        try {
            // Only the bytes the record actually holds become the string.
            int length = gStore.getRecord(1, result, 0);
            s = new String(result, 0, length);
        } catch (Exception e) {
        }
        
        return s;
    }

    public byte[] readRecord(int i) {
        byte[] s = new byte[recordSize];
        try {
            // Record IDs above the count are not read, leaving the zero-filled buffer.
            if (i <= gStore.getNumRecords()) {
                gStore.getRecord(i, s, 0);
            }
        } catch (Exception e) {
        }     

        return s;
    }
}
