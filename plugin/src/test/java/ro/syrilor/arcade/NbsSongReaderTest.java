/*
 * Writes a small song file byte by byte into a temporary folder and checks that NbsSongReader
 * reads its length, tempo, notes per layer and tick. It also checks that a file cut short yields
 * null. The writer methods append to one shared buffer in order, so song() must run on a fresh
 * instance, which JUnit provides by creating a new one for each test.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NbsSongReaderTest {

    @TempDir
    Path dir;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Writes the low 8 bits of v, then the next 8, little-endian, so 1000, which is 0x03E8,
     * becomes the bytes 0xE8 then 0x03.
     */
    private void shortLE(int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    /**
     * Writes four bytes, low half first; shortLE masks each byte, so the sign of v does not
     * matter.
     */
    private void intLE(int v) {
        shortLE(v);
        shortLE(v >> 16);
    }

    /**
     * Writes a four-byte length, then the text bytes in the platform charset; the names here are
     * plain ASCII, so the length in chars equals the byte count.
     */
    private void string(String s) {
        intLE(s.length());
        out.writeBytes(s.getBytes());
    }

    /** Header, then notes as tick jumps and layer jumps, then the layer names and volumes. */
    private File song() throws Exception {
        shortLE(8);            // length
        shortLE(2);            // layers
        string("Scale");
        string("Arcade");
        string("");
        string("");
        // The tick period of 2 asserted below comes from this tempo.
        shortLE(1000);         // tempo 10.00
        out.write(0);
        out.write(0);
        out.write(4);
        for (int i = 0; i < 5; i++) intLE(0);
        string("");
        // Tick jumps count from -1, so a jump of 1 lands on tick 0; layer jumps restart from -1 at
        // each tick, so jumps of 1 then 1 give layers 0 and 1.
        shortLE(1);            // tick 0
        // Each note is a layer jump, an instrument byte and a key byte: here instrument 0, key 45
        // on layer 0.
        shortLE(1); out.write(0); out.write(45);   // layer 0
        shortLE(1); out.write(1); out.write(47);   // layer 1
        // A zero layer jump ends the notes of this tick.
        shortLE(0);
        // 0 + 4 gives tick 4, which is why getNote(4) finds the bass note.
        shortLE(4);            // tick 4
        // The layer count restarts, so a jump of 2 from -1 is layer 1; nothing is written on layer
        // 0 at tick 4, hence the null from melody.getNote(4).
        shortLE(2); out.write(2); out.write(50);   // layer 1
        shortLE(0);
        // The second zero in a row ends the note section.
        shortLE(0);
        // Layer names and volume bytes follow in layer order, one entry per layer.
        string("Melody");
        out.write(80);
        string("Bass");
        out.write(60);
        File file = dir.resolve("scale.nbs").toFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    void readsNotesByLayerAndTick() throws Exception {
        Song song = NbsSongReader.load(song());
        assertEquals(8, song.getLength());
        assertEquals(2, song.getTickPeriod());
        NoteLayer melody = (NoteLayer) song.getNotes().get(0);
        NoteLayer bass = (NoteLayer) song.getNotes().get(1);
        assertEquals((byte) 45, melody.getNote(0).getKey());
        assertEquals((byte) 47, bass.getNote(0).getKey());
        assertEquals((byte) 2, bass.getNote(4).getInstrument());
        assertNull(melody.getNote(4));
    }

    @Test
    void truncatedFileGivesNoSong() throws Exception {
        File file = song();
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Twenty bytes end inside the second string: 2 + 2 + (4 + 5) = 13 bytes reach the end of
        // "Scale", and "Arcade" needs up to 23.
        Files.write(file.toPath(), java.util.Arrays.copyOf(bytes, 20));
        assertNull(NbsSongReader.load(file));
    }
}
