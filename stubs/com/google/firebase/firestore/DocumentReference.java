// Stand-in for Cloud Firestore's DocumentReference: get/set/update on one document of the in-memory
// store of FirebaseFirestore. Tasks complete on the main thread; get() fails with no network connection,
// update() fails when the document does not exist, as the library's do.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        if (!FirebaseFirestore.isOnline()) {
            return Tasks.forException(new IllegalStateException("Failed to get document because the client is offline."));
        }
        synchronized (firestore.documents) {
            Map<String, Object> data = firestore.documents.get(path);
            return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
        }
    }

    public Task<Void> set(Map<String, Object> data) {
        Map<String, Object> stored = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            stored.put(entry.getKey(), stored(entry.getValue()));
        }
        synchronized (firestore.documents) {
            firestore.documents.put(path, stored);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        synchronized (firestore.documents) {
            Map<String, Object> data = firestore.documents.get(path);
            if (data == null) {
                return Tasks.forException(new IllegalStateException("No document to update: " + path));
            }
            data.put(field, stored(value));
        }
        return Tasks.forResult(null);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    // The store keeps whole numbers as Long and puts the time of the write for serverTimestamp().
    private static Object stored(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof FieldValue) {
            return new Date();
        }
        return value;
    }
}
