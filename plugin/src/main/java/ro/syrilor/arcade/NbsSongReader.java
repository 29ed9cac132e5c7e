/*
 * Reads a Note Block Studio (NBS) song file into a Song. load opens the file and returns null on
 * any error. parseSong reads the header fields in fixed order, then the notes as tick and layer
 * jumps, then each layer's name and volume, keying NoteLayers by layer index. Numbers are
 * little-endian, and strings are a 4-byte length followed by one byte per character.
 */
package ro.syrilor.arcade;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class NbsSongReader
{
	/**
	 * Incremented before every parse, including failed ones, and used as the song id; the first
	 * song gets id 1.
	 */
	private static int parseCount = 0;
	
	public static Song load(File file)
	{
		try
		{
			InputStream is = new FileInputStream(file);
			try
			{
				return parseSong(is, file);
			}finally
			{
				// Closed in finally, so the stream is released even when parsing throws.
				is.close();
			}

		}catch(Exception e)
		{
			// An error while opening or closing the file gives null, the same result as a failed
			// parse.
			return null;
		}
	}
	/**
	 * Parses an NBS song.
	 *
	 */
	private static Song parseSong(InputStream input, File file)
	{
		parseCount++;
		HashMap notes = new HashMap();

		// Song variables
		short length;
		short layerCount;
		String title;
		String author;
		String originalAuthor;
		String description;
		float tempo;
		boolean autoSaving;
		byte autoSavingDuration;
		byte timeSignature;
		int minutesSpent;
		int leftClicks;
		int rightClicks;
		int noteBlocksAdded;
		int noteBlocksRemoved;
		String importedFileName;

		try
		{
			DataInputStream dis = new DataInputStream(input);

			length = readShort(dis);
			layerCount = readShort(dis);
			title = readString(dis);
			author = readString(dis);
			originalAuthor = readString(dis);
			description = readString(dis);
			// Stored as a short times 100; for example, 1000 becomes a tempo of 10.0.
			tempo = (float) readShort(dis) / 100.0F;
			// These header values are read only to move past them; none of them reach the Song.
			autoSaving = dis.readBoolean();
			autoSavingDuration = dis.readByte();
			timeSignature = dis.readByte();
			minutesSpent = readInt(dis);
			leftClicks = readInt(dis);
			rightClicks = readInt(dis);
			noteBlocksAdded = readInt(dis);
			noteBlocksRemoved = readInt(dis);
			importedFileName = readString(dis);

			// Starts at -1 so that a first jump of 1 lands on tick 0; jumps of 1 and then 3 give
			// ticks 0 and 3, and a jump of 0 ends the note section.
			short tick = -1;
			while(true)
			{
				short jumpTicks = readShort(dis);
				if(jumpTicks == 0)
					break;
				tick += jumpTicks;

				// Reset for each tick; layer jumps work the same way, and a jump of 0 ends the
				// current tick.
				short layer = -1;
				while(true)
				{
					short jumpLayer = readShort(dis);
					if(jumpLayer == 0)
						break;
					layer += jumpLayer;
					Byte instrument = dis.readByte();
					Byte key = dis.readByte();
					addNote(layer, tick, instrument, key, notes);
				}
			}

			for(int i = 0; i < layerCount; i++)
			{
				// Every layer up to layerCount has a name and volume entry, so layers without
				// notes must still be read past to keep the stream aligned.
				NoteLayer nl = (NoteLayer)notes.get(i);
				if(nl == null)
				{
					readString(dis);
					dis.readByte();
					continue;
				}

				nl.setName(readString(dis));
				nl.setVolume(dis.readByte());
			}

			dis.close();

		}catch(Throwable e)
		{
			// Any read error, including a truncated file, ends the parse with null.
			e.printStackTrace();
			return null;
		}

		// The file name without ".nbs" becomes the song's file name; every occurrence of ".nbs" is
		// removed.
		return new Song(parseCount, tempo, notes, layerCount, length, title, file.getName().replace(".nbs", ""), author, description, file);
	}

	/**
	 * Adds a note to the given parameters
	 *
	 */

	private static void addNote(int layer, int tick, Byte instrument, Byte key, HashMap notes2)
	{
		NoteLayer nl = (NoteLayer)notes2.get(layer);
		if(nl == null)
		{
			nl = new NoteLayer();
			notes2.put(layer, nl);
		}

		// A second note on the same layer and tick replaces the first.
		nl.putNote(tick, new Note(instrument, key));
	}

	private static short readShort(DataInputStream dis) throws IOException
	{
		int byte1 = dis.readUnsignedByte();
		int byte2 = dis.readUnsignedByte();
		// Low byte first; bytes 0x10 and 0x27 give 0x2710 = 10000, and values from 32768 upward
		// wrap to negative as a short.
		return (short) (byte1 + (byte2 << 8));
	}

	private static int readInt(DataInputStream dis)
			throws IOException
	{
		int byte1 = dis.readUnsignedByte();
		int byte2 = dis.readUnsignedByte();
		int byte3 = dis.readUnsignedByte();
		int byte4 = dis.readUnsignedByte();
		// The fourth byte shifted by 24 sets the sign, so values from 2^31 upward come out
		// negative.
		return (byte1 + (byte2 << 8) + (byte3 << 16) + (byte4 << 24));
	}

	private static String readString(DataInputStream dis)
			throws IOException
	{
		int length = readInt(dis);

		// A negative length makes this constructor throw, and parseSong catches the exception.
		StringBuilder sb = new StringBuilder(length);
		for(; length > 0; --length)
		{
			// Each byte maps directly to a char code from 0 to 255, and zero bytes become spaces.
			char c = (char) dis.readUnsignedByte();
			if(c == (char)0)
				c = ' ';
			sb.append(c);
		}

		return sb.toString();
	}
}
