/*
 * Keeps Task objects in a first-in, first-out ArrayDeque: addEvent appends at the tail and
 * pollEvent drops the head.
 */
package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.Queue;

public final class EventQueue
{
	private Queue queue;

	public EventQueue()
	{
		queue = new ArrayDeque();
	}

    private void pollEvent()
    {
        queue.poll();
    }

    public final void addEvent(Task event)
    {
        queue.add(event);
    }	
}
