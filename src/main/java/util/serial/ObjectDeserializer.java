package util.serial;

import java.io.UnsupportedEncodingException;

import core.DeserializationException;
import core.Deserializer;
import core.Payload;

import util.cipher.Grid;
import util.error.InvalidPayloadException;
import util.gson.GsonProvider;
import util.json.JsonFormatException;
import util.model.MspPayload;
import util.validation.NullChecks;

/**
 * Deserializes msp data from Json
 */
public class ObjectDeserializer
  implements Deserializer
{
  private static char[] alphabet;
  private static char gridSize;
  
  static {
    initialize();
  }
  
  @Override
  public Payload deserialize(String context, byte[] data)
    throws DeserializationException
  {
    String methodName = decode("", 32, (byte) 77).intern();
    MspPayload msp;
    try
    {
      msp = GsonProvider.createGson().fromJson(new String(data, decode("", 5, (byte) 16).intern()), MspPayload.class);
    }
    catch (JsonFormatException e)
    {
      throw new InvalidPayloadException(e, e.getMessage());
    }
    catch (UnsupportedEncodingException e1)
    {
      throw new DeserializationException(e1, e1.getMessage());
    }
    NullChecks.checkNotNullWithMessage(msp, methodName);
    NullChecks.checkNotNull(msp.getLocale(), methodName, decode("", 6, (byte) 97).intern());
    NullChecks.checkNotNull(msp.getSubject(), methodName, decode("", 7, (byte) 12).intern());
    NullChecks.checkNotNull(msp.getMspFrame(), methodName, decode("", 8, (byte) 39).intern());
    NullChecks.checkNotNull(msp.getMeta(), methodName, decode("", 4, (byte) 118).intern());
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
        if (firstColumn == secondColumn)
        {
          int shiftedFirstRow = Grid.next(firstRow, size);
          int shiftedSecondRow = Grid.next(secondRow, size);
          result[index] = grid[Grid.cell(shiftedFirstRow, firstColumn, size)];
          result[index + 1] = grid[Grid.cell(shiftedSecondRow, secondColumn, size)];
        }
        else if (firstRow == secondRow)
        {
          int shiftedFirstColumn = Grid.next(firstColumn, size);
          int shiftedSecondColumn = Grid.next(secondColumn, size);
          result[index] = grid[Grid.cell(firstRow, shiftedFirstColumn, size)];
          result[index + 1] = grid[Grid.cell(secondRow, shiftedSecondColumn, size)];
        }
        else
        {
          result[index] = grid[Grid.cell(firstRow, secondColumn, size)];
          result[index + 1] = grid[Grid.cell(secondRow, firstColumn, size)];
        }
      }
    }
    return new String(result);
  }
}
