/*
 * Holds one parsed song's notes by layer, its metadata and its playback state. Playback starts
 * with the current tick at -1 and the countdown at -40; both are changed only through their
 * setters. The tick period comes from the tempo, as round(20 / tempo). The copy constructor shares
 * the source's note map but starts its own playback state, so one song's notes can be played from
 * several positions.
 */
package ro.syrilor.arcade;

import java.io.File;
import java.util.HashMap;

/**
 * Wrapper for an NBS song.
 */
public final class Song
{
    private short layerCount;
    private short length;
    private float tempo;
    private int tickPeriod;
    private int currentTick;
    private int countdown;
    private int songId;

    private String title;
    private String fileName;
    private String author;
    private String description;

    /**
     * Maps a layer index to its NoteLayer, as built by NbsSongReader.
     */
    private HashMap notes;

    private File file;

    public Song(int songId, float tempo, HashMap notes, short layerCount, short length, String title, String fileName, String author, String description, File file)
    {
        this.notes = new HashMap();
        this.currentTick = -1;
        this.countdown = -40;
        this.tempo = tempo;
        this.songId = songId;
        // A tempo of 10 gives a period of 2 and a tempo of 6 gives 3.33, rounded to 3; a tempo of
        // 0 gives Integer.MAX_VALUE.
        this.tickPeriod = Math.round(20/tempo);
        this.notes = notes;
        this.layerCount = layerCount;
        this.length = length;
        this.title = title;
        this.fileName = fileName;
        this.author = author;
        this.description = description;
        this.file = file;
    }

    public Song(Song song)
    {
        this.notes = new HashMap();
        this.currentTick = -1;
        this.countdown = -40;
        this.songId = song.songId;
        this.tempo = song.tempo;
        // Uses the tempo copied on the line above, so the copy gets the same period as the source.
        this.tickPeriod = Math.round(20/tempo);
        // The same map object as the source, so changes made through getNotes show in both songs.
        this.notes = song.notes;
        this.layerCount = song.layerCount;
        this.length = song.length;
        this.title = song.title;
        this.author = song.author;
        this.description = song.description;
        this.file = song.file;
        this.fileName = song.fileName;
    }

    private int getSongId()
    {
        return this.songId;
    }

    public HashMap getNotes()
    {
        return this.notes;
    }

    private short getLayerCount()
    {
        return this.layerCount;
    }

    public short getLength()
    {
        return this.length;
    }

    private String getTitle()
    {
        return this.title;
    }

    public int getCountdown()
    {
        return this.countdown;
    }

    public int getCurrentTick()
    {
        return this.currentTick;
    }

    private String getFileName()
    {
        return this.fileName;
    }

    public void setCurrentTick(int tick)
    {
        this.currentTick = tick;
    }

    public void setCountdown(int tick)
    {
        this.countdown = tick;
    }

    private String getAuthor()
    {
        return this.author;
    }

    private File getFile()
    {
        return this.file;
    }

    private String getDescription()
    {
        return this.description;
    }

    private float getTempo()
    {
        return this.tempo;
    }

    public int getTickPeriod()
    {
        return this.tickPeriod;
    }
}
