/*
 * Cycles endlessly over the given ArrayList: next and previous wrap from last to first and back,
 * and hasNext and hasPrevious only check that the list is non-empty.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.util.NotImplementedException;

import java.util.ArrayList;
import java.util.ListIterator;

public class RingListIterator<E> implements ListIterator<E>
{
    private int currentPos;
    private ArrayList<E> data;
    
    public RingListIterator(ArrayList<E> data)
    {
        // Position -1 makes the first next() return element 0 and the first previous() return the
        // last element.
        this(data, -1);
    }
    public RingListIterator(ArrayList<E> data, int currentPos)
    {
        this.data = data;
        this.currentPos = currentPos;
    }
    
    @Override
    public boolean hasNext()
    {
        return data.size() > 0;
    }
    
    @Override
    public E next()
    {
        currentPos = nextIndex();
        return data.get(currentPos);
    }
    
    @Override
    public boolean hasPrevious()
    {
        return data.size() > 0;
    }
    
    @Override
    public E previous()
    {
        currentPos = previousIndex();
        return data.get(currentPos);
    }
    
    @Override
    public void remove()
    {
        throw new NotImplementedException();
    }
    
    @Override
    public void set(E e)
    {
        throw new NotImplementedException();
    }
    
    @Override
    public void add(E e)
    {
        throw new NotImplementedException();
        
    }
    
    @Override
    public int nextIndex()
    {
        // With 3 elements, position 2 wraps to 0; on an empty list this returns 0 and next() then
        // fails in data.get.
        if (currentPos >= data.size() - 1)
            return 0;
        else
            return currentPos + 1;
    }
    
    @Override
    public int previousIndex()
    {
        if (currentPos <= 0)
            return data.size() - 1;
        else
            return currentPos - 1;
    }

}
