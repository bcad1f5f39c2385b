package io.gallero.sap;

/**
 * The status of the installed licence, as the native licence check reports it by code.
 */
public enum Status {
    Okay(0),
    NotSet(1),
    Invalid(2);

    private final int code;

    Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** An unknown code counts as an invalid licence. */
    public static Status getByCode(int code) {
        for (Status status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return Invalid;
    }
}
