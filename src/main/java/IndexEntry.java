/*
 * Keeps a sortable table that pairs each creature slot index with that creature's getValue, so
 * sorting orders the slots by value while the creature array itself stays unchanged.
 */
import com.pelvoza.J2MEShared.sort.Sortable;
import com.pelvoza.J2MEShared.sort.Sorter;

public class IndexEntry implements Sortable
{
  public static IndexEntry[] entries;

  short index;
  int value;

  public IndexEntry()
  {

  }

  public int getValue()
  {
    return value;
  }

  public static void update(Creature[] actors)
  {
    if (entries == null)
    {
      entries = new IndexEntry[actors.length];
      // init array
      for (short i = 0; i < entries.length; i++)
      {
        entries[i] = new IndexEntry();
      }
    }

    // index is rewritten on every call because the previous sort moved the entries around.
    for (short i = 0; i < entries.length; i++)
    {
      entries[i].index = i;
      // A null slot keeps its previous value.
      if (actors[i] == null)
        continue;
      entries[i].value = actors[i].getValue();
    }

    try
    {
      Sorter.sort(entries);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
