/*
 * Abstracts a text display that can be cleared, resized, written at a cursor and flushed.
 */
package util.console;

public interface Console {
  void clear();

  void moveCursor(int x, int y);

  void setMode(int mode);

  void resize(int width, int height);

  void flush();

  void write(String text);

}
