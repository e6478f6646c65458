package de.dalrivex.ceks.jedp.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * A memory-based {@code RingBuffer}, always using an underlying
 * {@link ArrayList} that holds all elements of the buffer. If no maximum size
 * is defined, the list is unbounded, otherwise the oldest items are
 * overwritten. Forward iteration over the elements is possible by calling
 * {@link #moveNext()}.
 * <em><strong>This implementation is not synchronized!</strong></em>
 *
 * @param <T>
 */
public class RingBuffer<T> {

    /**
     * initialized with the initial capacity; is enlarged if additional
     * elements are added, but can be decreased by {@link #clear()} only.
     */
    private final ArrayList<T> data;
    /*
     * 0-based offset of the current element in data; -1 if there is none.
     */
    private int currentOffset;
    /*
     * Initial capacity of the underlying list.
     */
    private final int initialSize;
    /**
     * [>0] maximum size of the underlying ArrayList that holds all elements
     * of the buffer; <br><=0 are interpreted to stand for an unbounded list.
     */
    private final int maxSize;
    /**
     * the offset where the (then) last element was written.
     */
    private int lastElementOffset;
    /**
     * current logic (-index) position even > maxSize.
     */
    private int currentPosition;
    /**
     * counts the elements added so far.
     */
    private int counter;
    /**
     * that current element if counter > 0.
     */
    private T current;


    /**
     * Creates a new RingBuffer with the specified initial capacity and a
     * maximum size of {@link InternalConstants#maxQueryFields}.
     * See {@link #RingBuffer(int, int)}.
     */
    public RingBuffer(int size) {
        // The default limit is maxQueryFields, 5000 elements.
        this(size, InternalConstants.maxQueryFields);
    }


    /**
     * Create a RingBuffer with size limit maxSize.
     *
     * @param initialSize initial capacity of the underlying list.
     * @param maxSize     the size limit. If <=0, then the dataSet is <em>unbounded</em> and
     *                    never deletes old elements.
     */
    public RingBuffer(int initialSize, int maxSize) {
        this.currentOffset = -1;
        this.lastElementOffset = -1;
        this.counter = 0;
        this.current = null;
        this.initialSize = initialSize;
        this.maxSize = maxSize;
        this.data = new ArrayList<T>(this.initialSize);
    }

    /**
     * Gets the number of elements held by the underlying list.
     *
     * @return total number of elements currently held by the underlying list
     */
    public int getSize() {
        return data != null ? data.size() : 0;
    }


    /**
     * Checks if this is an unbounded list.
     *
     * @return <code>true</code> iff maxSize &le; 0.
     */
    public boolean isUnbounded() {
        return maxSize <= 0;
    }

    /**
     * Count the records that have been added in total.
     *
     * @return the total number of records added so far.
     */
    public int getCounter() {
        return counter;
    }


    /**
     * Moves forward through the RingBuffer, "point to" the successor of the
     * current element, if any.
     *
     * @return true if the successor could be made the current element
     */
    public boolean moveNext() {
        // After construction or clear, currentPosition is 0, so the first call moves to position
        // 1.
        return setCurrent(getCurrentPosition() + 1);
    }


    /**
     * Sets the current element to {@code position}.
     *
     * @param position position number (1-based) must
     *                 be > 0 and <= counter. For bounded buffers the
     *                 distance to the last element must be < maxsize
     * @return true if the current position could be set, otherwise the state of
     *         the instance remains unchanged.
     */
    public boolean setCurrent(int position) {
        if ((position <= 0) || position > counter) {
            return false;
        }

        // A bounded buffer keeps only the last maxSize items, e.g. with maxSize 5 and counter 12,
        // positions 8 to 12 can be reached and 7 has been overwritten.
        if (!isUnbounded() && counter - position > maxSize - 1) {
            return false;
        }

        currentPosition = position;
        if (isUnbounded()) {
            currentOffset = position - 1;
        } else {
            // Position p is stored at offset (p - 1) % maxSize, e.g. position 12 with maxSize 5
            // sits at offset 1.
            currentOffset = (position - 1) % maxSize;
        }
        current = data.get(currentOffset);
        return true;
    }


    /**
     * @return the current logical position (1-based; 0 if none).
     */
    public int getCurrentPosition() {
        return currentPosition;
    }


    /**
     * @return the current record.
     */
    public T getCurrent() {
        return current;
    }

    /**
     * Add a result element to the RingBuffer.
     *
     * @param item - an instance of the generic type that is added to the
     *             buffer.
     */
    public void add(T item) {
        // counter counts every item ever added, overwritten ones included; logical positions are
        // based on it.
        counter++;
        if (isUnbounded()) {
            data.add(item);
            return;
        }
        /*
         * bounded case
         */
        lastElementOffset++;
        // The offset wraps to 0. Until the list reaches maxSize it grows; after that, set
        // overwrites the oldest item.
        if (lastElementOffset == maxSize) {
            lastElementOffset = 0;
        }
        if (lastElementOffset < data.size()) {
            data.set(lastElementOffset, item);
        } else {
            data.add(item);
        }
    }


    /**
     * Note: If you want to fetch the elements from this list, you must use
     * {@link #moveNext()} instead.
     *
     * @return a reference to the underlying data list
     */
    public List<T> getData() {
        // Once a bounded buffer has wrapped, list order is storage order, not insertion order.
        return data;
    }

    /**
     * Clears this RingBuffer.
     */
    public void clear() {
        data.clear();
        counter = 0;
        currentOffset = -1;
        lastElementOffset = -1;
        currentPosition = 0;
        current = null;
    }

}
