package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The program's texts as short[] of character codes (a space is -1), the fonts and text drawing.
 * texts.bin holds one UTF-8 text a line, the line number being the text id; a font file names one
 * system font (face, style, size) and its colour (hex) a line; text is drawn in its font's colour;
 * the keymap holds a key code and a character a line.
 */
public final class Texts {
	/**
	 * loadFonts replaces this with the first font's height plus 2.
	 */
	public static int lineHeight = 14;
	public static Hashtable keymap = new Hashtable();
	private static Vector fonts = new Vector();
	private static Vector colors = new Vector();
	private static Font font = Font.getDefaultFont();
	private static int color = 0;
	private static short[][] texts = new short[0][];

	public static short[] get(int id) {
		// Ids are line numbers of texts.bin from 0; ids past the loaded texts give null.
		return id < texts.length ? texts[id] : null;
	}

	public static short[] fromString(String text) {
		short[] result = new short[text.length()];
		for(int i = 0; i < result.length; i++) {
			char c = text.charAt(i);
			// Example: "a b" becomes {97, -1, 98}.
			result[i] = c == ' ' ? -1 : (short) c;
		}
		return result;
	}

	public static String toString(short[] text, int offset, int length) {
		StringBuffer buffer = new StringBuffer();
		// A null text gives an empty string.
		for(int i = offset; text != null && i < offset + length; i++) {
			buffer.append(text[i] == -1 ? ' ' : (char) text[i]);
		}
		return buffer.toString();
	}

	// Concatenates the parts; null parts are skipped.
	public static short[] join(short[][] parts) {
		int length = 0;
		for(int i = 0; i < parts.length; i++) {
			length += parts[i] != null ? parts[i].length : 0;
		}
		// Only null or empty parts give an empty array, never null.
		short[] result = new short[length];
		length = 0;
		for(int i = 0; i < parts.length; i++) {
			if(parts[i] != null) {
				System.arraycopy(parts[i], 0, result, length, parts[i].length);
				length += parts[i].length;
			}
		}
		return result;
	}

	// The base followed by the characters from..to of text id (a short form of a label).
	public static short[] build(short[] base, int id, int from, int to) {
		short[] text = get(id);
		// The end is clamped to the text's length and never below from. For example, a text of 5,
		// from 2 and to 9 takes characters 2 to 4.
		return join(new short[][] { base, part(text, from, Math.max(from, Math.min(to, text.length))) });
	}

	public static short[] part(short[] text, int from, int to) {
		short[] result = new short[to - from];
		System.arraycopy(text, from, result, 0, result.length);
		return result;
	}

	// The parts of the text between separators; an empty part is null.
	public static short[][] split(short[] text, int separator) {
		Vector parts = new Vector();
		int start = 0;
		// Runs up to text.length so the last part is added too. For example, {a, b, 10} split on
		// 10 gives {ab, null}, since a trailing separator adds a null part.
		for(int i = 0; i <= text.length; i++) {
			if(i == text.length || text[i] == separator) {
				parts.addElement(i > start ? part(text, start, i) : null);
				start = i + 1;
			}
		}
		short[][] result = new short[parts.size()][];
		parts.copyInto(result);
		return result;
	}

	public static boolean equals(short[] a, short[] b) {
		// Two nulls are equal; a null and an array never are.
		if(a == null || b == null) {
			return a == b;
		}
		if(a.length != b.length) {
			return false;
		}
		for(int i = 0; i < a.length; i++) {
			if(a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	// The text as a plain string without spaces, as a dial string needs it.
	public static String normalize(short[] text) {
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; text != null && i < text.length; i++) {
			// The -1 spaces are dropped; every other code is kept as its character.
			if(text[i] != -1) {
				buffer.append((char) text[i]);
			}
		}
		return buffer.toString();
	}

	public static int width(short[] text) {
		return text == null ? 0 : font.stringWidth(toString(text, 0, text.length));
	}

	public static void loadFonts(String[] files) {
		fonts.removeAllElements();
		colors.removeAllElements();
		for(int i = 0; i < files.length; i++) {
			String[] lines = readLines(files[i]);
			for(int j = 0; j < lines.length; j++) {
				String[] words = split(lines[j], ' ');
				// Each line needs at least four words; the first three are parsed as ints.
				fonts.addElement(Font.getFont(Integer.parseInt(words[0]), Integer.parseInt(words[1]),
						Integer.parseInt(words[2])));
				colors.addElement(Integer.valueOf(words[3], 16));
			}
		}
		// Font 0 becomes current and sets lineHeight. With no fonts loaded, the default font
		// stays.
		setFont(0);
		lineHeight = font.getHeight() + 2;
	}

	public static void loadTexts(String file) {
		String[] lines = readLines(file);
		texts = new short[lines.length][];
		for(int i = 0; i < lines.length; i++) {
			texts[i] = fromString(lines[i]);
		}
	}

	public static void loadKeymap(String name) {
		String[] lines = readLines(name);
		for(int i = 0; i < lines.length; i++) {
			String[] words = split(lines[i], ' ');
			// Lines that are not exactly a code and a character are skipped, and only the first
			// character of the second word counts.
			if(words.length == 2) {
				keymap.put(Integer.valueOf(words[0]), new Character(words[1].charAt(0)));
			}
		}
	}

	public static void setFont(int index) {
		// An index past the loaded fonts keeps the current font and colour.
		if(index < fonts.size()) {
			font = (Font) fonts.elementAt(index);
			color = ((Integer) colors.elementAt(index)).intValue();
		}
	}

	public static void draw(Graphics graphics, short[] text, int x, int y, int anchor) {
		if(text != null) {
			drawRange(graphics, text, 0, text.length, x, y, anchor);
		}
	}

	// Draws the text cut to maxWidth, ending in ".." when it does not fit.
	public static void drawFitted(Graphics graphics, short[] text, int x, int y, int maxWidth, int anchor) {
		String line = toString(text, 0, text.length);
		if(font.stringWidth(line) > maxWidth) {
			int dots = font.stringWidth("..");
			// Characters are dropped from the end until the rest plus ".." fits. If none fits,
			// only ".." is drawn.
			while(line.length() > 0 && font.stringWidth(line) + dots > maxWidth) {
				line = line.substring(0, line.length() - 1);
			}
			line += "..";
		}
		drawString(graphics, line, x, y, anchor);
	}

	// Graphics anchors, with VCENTER (2) centring the line on y.
	public static void drawRange(Graphics graphics, short[] text, int offset, int length, int x, int y, int anchor) {
		drawString(graphics, toString(text, offset, length), x, y, anchor);
	}

	private static void drawString(Graphics graphics, String line, int x, int y, int anchor) {
		graphics.setFont(font);
		if((anchor & Graphics.VCENTER) != 0) {
			// MIDP rejects VCENTER for text, so it becomes TOP with y moved up by half the font
			// height. For example, a font 14 high at y 100 is drawn from 93.
			y -= font.getHeight() >> 1;
			anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
		}
		if((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
			// MIDP rejects an anchor that names only one axis, so each missing axis gets TOP or
			// LEFT.
			anchor |= Graphics.TOP;
		}
		if((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
			anchor |= Graphics.LEFT;
		}
		// The caller's colour is restored after drawing.
		int previous = graphics.getColor();
		graphics.setColor(color);
		graphics.drawString(line, x, y, anchor);
		graphics.setColor(previous);
	}

	/**
	 * Unlike the short[] split, empty words are dropped, so a run of spaces counts as one
	 * separator.
	 */
	private static String[] split(String line, char separator) {
		Vector words = new Vector();
		int start = 0;
		for(int i = 0; i <= line.length(); i++) {
			if(i == line.length() || line.charAt(i) == separator) {
				if(i > start) {
					words.addElement(line.substring(start, i));
				}
				start = i + 1;
			}
		}
		String[] result = new String[words.size()];
		words.copyInto(result);
		return result;
	}

	// Reads a UTF-8 resource as lines.
	private static String[] readLines(String name) {
		try {
			InputStream stream = Texts.class.getResourceAsStream("/" + name);
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			int b;
			while((b = stream.read()) != -1) {
				bytes.write(b);
			}
			stream.close();
			String all = new String(bytes.toByteArray(), "UTF-8");
			Vector lines = new Vector();
			int start = 0;
			for(int i = 0; i <= all.length(); i++) {
				if(i == all.length() || all.charAt(i) == '\n') {
					// A final line without a line feed is kept; the empty piece after a trailing
					// line feed is not. A carriage return before a line feed stays in the line.
					if(i < all.length() || i > start) {
						lines.addElement(all.substring(start, i));
					}
					start = i + 1;
				}
			}
			String[] result = new String[lines.size()];
			lines.copyInto(result);
			return result;
		} catch(IOException e1) {
			// An I/O failure becomes an unchecked exception, so callers need no catch.
			throw new RuntimeException("Missing resource " + name);
		}
	}
}
