/*
 * An immutable record of one purchase; getData flattens it into a single pipe-separated line.
 */
package purchase;

/**
 * A purchase as the app records it.
 */
public class InAppPurchaseRecord {
    private final String type;
    private final String id;
    private final String product;
    private final long time;

    public InAppPurchaseRecord(String type, String id, String product, long time) {
        this.type = type;
        this.id = id;
        this.product = product;
        this.time = time;
    }

    public String getProduct() {
        return product;
    }

    /**
     * The record as one line: type|id|product|time.
     */
    public String getData() {
        // Nothing is escaped, so a pipe inside a field splits the line into more than four parts.
        return type + "|" + id + "|" + product + "|" + time;
    }
}
