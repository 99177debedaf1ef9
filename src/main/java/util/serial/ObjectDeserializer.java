/*
 * Parses a byte payload into a MimeMessage with Gson and returns it as the OobMessage result,
 * after checking the message and its locale, subject, frame and meta parts with
 * ThreadBoundSender.checkNotNull. JSON errors become CodedException and charset errors become
 * ServerException. The static block fills the grid state that decode reads, so it runs before
 * deserialize builds its charset name and check labels.
 */
package util.serial;

import java.io.UnsupportedEncodingException;

import app.auth.Deserializer;
import app.auth.OobMessage;
import app.auth.ServerException;

import util.cipher.Grid;
import util.dispatch.ThreadBoundSender;
import util.error.CodedException;
import util.json.adapter.TypeAdapters;
import util.message.MimeMessage;

import com.google.gson.JsonParseException;

/**
 * Deserializes msp data from Json
 */
public class ObjectDeserializer
  implements Deserializer
{
  /**
   * Character table indexed through Grid.cell inside decode.
   */
  private static char[] alphabet;
  /**
   * Grid side length passed to every Grid call; initialize sets it to 6.
   */
  private static char gridSize;
  
  static {
    // Runs once at class load, before any decode call.
    initialize();
  }
  
  @Override
  public OobMessage deserialize(String context, byte[] data)
    throws ServerException
  {
    // Used as the method name in every null check below.
    String methodName = decode("", 32, (byte) 77).intern();
    MimeMessage msp;
    try
    {
      // Turns the bytes into text with the charset named by the decoded string, then parses it
      // with the Gson from TypeAdapters.
      msp = TypeAdapters.createGson().fromJson(new String(data, decode("", 5, (byte) 16).intern()), MimeMessage.class);
    }
    catch (JsonParseException e)
    {
      throw new CodedException(e, e.getMessage());
    }
    catch (UnsupportedEncodingException e1)
    {
      throw new ServerException(e1, e1.getMessage());
    }
    // The message itself is checked first, so the getter calls below never run on a null result.
    ThreadBoundSender.checkNotNull(msp, methodName);
    ThreadBoundSender.checkNotNull(msp.getLocale(), methodName, decode("", 6, (byte) 97).intern());
    ThreadBoundSender.checkNotNull(msp.getSubject(), methodName, decode("", 7, (byte) 12).intern());
    ThreadBoundSender.checkNotNull(msp.getMspFrame(), methodName, decode("", 8, (byte) 39).intern());
    ThreadBoundSender.checkNotNull(msp.getMeta(), methodName, decode("", 4, (byte) 118).intern());
    return msp;
  }
  
  static void initialize()
  {
    gridSize = '\006';
    alphabet = new char[]{};
  }
  
  // Reverses the pairwise grid substitution applied to the string constants
  private static String decode(String text, int length, byte offset)
  {
    // A null text gives a null array.
    char[] chars = text != null ? text.toCharArray() : null;
    char[] grid = alphabet;
    char size = gridSize;
    char[] result = new char[length];
    
    // an odd trailing character is only shifted
    if (length % 2 != 0)
    {
      length--;
      result[length] = (char) (chars[length] - offset);
    }
    for (int index = 0; index < length; index += 2)
    {
      char first = chars[index];
      char second = chars[index + 1];
      // Identical pairs skip the grid and are shifted by offset.
      if (first == second)
      {
        result[index] = (char) (first - offset);
        result[index + 1] = (char) (second - offset);
      }
      else
      {
        int firstRow = Grid.row(first, size);
        int firstColumn = Grid.column(first, size);
        int secondRow = Grid.row(second, size);
        int secondColumn = Grid.column(second, size);
        // Same column: each character moves to the next row.
        if (firstColumn == secondColumn)
        {
          int shiftedFirstRow = Grid.next(firstRow, size);
          int shiftedSecondRow = Grid.next(secondRow, size);
          result[index] = grid[Grid.cell(shiftedFirstRow, firstColumn, size)];
          result[index + 1] = grid[Grid.cell(shiftedSecondRow, secondColumn, size)];
        }
        else if (firstRow == secondRow)
        {
          // Same row: each character moves to the next column.
          int shiftedFirstColumn = Grid.next(firstColumn, size);
          int shiftedSecondColumn = Grid.next(secondColumn, size);
          result[index] = grid[Grid.cell(firstRow, shiftedFirstColumn, size)];
          result[index + 1] = grid[Grid.cell(secondRow, shiftedSecondColumn, size)];
        }
        else
        {
          // Otherwise each character keeps its row and takes the other's column.
          result[index] = grid[Grid.cell(firstRow, secondColumn, size)];
          result[index + 1] = grid[Grid.cell(secondRow, firstColumn, size)];
        }
      }
    }
    return new String(result);
  }
}
