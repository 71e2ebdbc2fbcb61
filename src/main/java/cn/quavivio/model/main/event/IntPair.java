/*
 * Holds two int values that only the constructors set. Any value not passed stays 0.
 */
package cn.quavivio.model.main.event;

public class IntPair {
    private int first;
    private int second;


    public IntPair() {
        super();
    }

    /**
     * second is left at 0.
     */
    public IntPair(int first) {
        super();
        this.first = first;
    }

    public IntPair(int first, int second) {
        super();
        this.first = first;
        this.second = second;
    }


    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
