package com.altenex.myfinances.information.about;

//This enum identifies the entries of the About Application list
public enum AboutApplicationIdentifier {
    /**
     * The numeric values are fixed and separate from the order of the entries, so they stay stable
     * if the entries are reordered.
     */
    ProducentInfo(0),
    VersionInfo(1),
    ContactInfo(2),
    Eula(3),
    Permissions(4),
    Thanks(5),
    BuyCoffee(6),
    PrivacyPolicy(7),
    Regulations(8);

    private final int value;

    AboutApplicationIdentifier(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
