/*
 * Adapts a script function into a DOM event listener that passes it the event.
 */
package com.jalvito.dom;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class EventListenerImpl implements EventListener 
{
	private Function function;
	
	public EventListenerImpl (Function function)
	{
		this.function = function;
	}

	public void handleEvent (Event evt)
	{
		try
		{
			// Uses the thread's current context, the function's parent scope as scope and the
			// function as this; a script exception is printed, not rethrown.
			function.call (Context.getCurrentContext(),
                               ((Scriptable) function).getParentScope(), 
							   function, new Object [] 
							   { 
							       evt 
							   });
		}
		catch (JavaScriptException e)
		{
			e.printStackTrace();
		}
	}
}
