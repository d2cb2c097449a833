/*
 * Holds one mutable value, which getValue reads and which setValue or copyInto change.
 */
package app.util;

public class ValueHolder<T>
{
    private T value;

    public ValueHolder(T initialValue)
    {
        value = initialValue;
    }

    public T getValue()
    {
        return value;
    }

    public void setValue(T newValue)
    {
        value = newValue;
    }

    public void copyInto(T from, int len)
    {
        if (from == null)
        {
            return;
        }

        // Copies the first len elements of from into the held value in place, starting at index
        // zero.
        if (CommonUtil.isArray(from))
        {
            System.arraycopy(from, 0, value, 0, len);
        }
    }
}
