package ro.syrilor.arcade;

/**
 * A note that should be played, associated with an instrument and a key
 */
public final class Note {
    /**
     * Holds the instrument and key bytes as read from the NBS file.
     */
    private Byte instrument;
    private Byte key;

    public Note(Byte instrument, Byte key) {
        this.instrument = instrument;
        this.key = key;
    }

    public Byte getInstrument() {
        return this.instrument;
    }

    private void setInstrument(Byte instrument) {
        this.instrument = instrument;
    }

    public Byte getKey() {
        return this.key;
    }

    private void setKey(Byte key) {
        this.key = key;
    }
}
