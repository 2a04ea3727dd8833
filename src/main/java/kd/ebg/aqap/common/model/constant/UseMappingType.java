/*
 * Kinds of purpose-keyword mapping rows, stored as their int value in the type column: a fixed
 * purpose, a base keyword purpose and a default purpose.
 */
package kd.ebg.aqap.common.model.constant;

public enum UseMappingType {
    FIX(1), BASE(2), DEFAULT(3);

    private final int value;

    UseMappingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
