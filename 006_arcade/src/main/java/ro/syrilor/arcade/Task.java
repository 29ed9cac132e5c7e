/*
 * Holds a Runnable and a raw Consumer set from outside. Both getters are private, so only this
 * class can read them.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;

public final class Task
{
	private Runnable action;
	private Consumer consumer;

	private Runnable getAction()
	{
		return action;
	}

	public final void setAction(Runnable action)
	{
		this.action = action;
	}

	private Consumer getConsumer()
	{
		return consumer;
	}

	public final void setConsumer(Consumer consumer)
	{
		this.consumer = consumer;
	}
}
