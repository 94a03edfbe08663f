package com.chinaums.pppay.statemachine;

import java.util.ArrayList;
import java.util.ListIterator;

public final class StateBinder {
	public Dispatcher dispatcher = new Dispatcher();
	private State current = null;
	private boolean initialized = false;
	private ArrayList<State> registered = new ArrayList<State>();
	private ArrayList<Link> links = new ArrayList<Link>();
	public final State getCurrent() {
		return current;
	}
	private boolean hasLink(State from, State to) {
		boolean result = false;
		for(ListIterator<Link> iter = links.listIterator(); iter.hasNext();) {
			Link link = iter.next();
			if(link.from.getId() == from.getId() && link.to.getId() == to.getId()) {
				return true;
			}
		}
		return result;
	}
	
	/**
	 * Only the first call takes effect; later changes of state go through setCurrent.
	 */
	public final void setInitial(State initial) {
		if(!initialized) {
			this.current = initial;
			initialized = true;
		}	
	}
	
	public final void bind(Dispatcher events, final State from, final State to) {
		// Links are unique by the pair of state ids, so binding the same pair again adds no second
		// listener.
		if(!hasLink(from,to)) {
			links.add(new Link(from, to));
			events.addListener(new Dispatcher.Listener() {
	
				@Override
				public void onEvent(Object o) {
					// Every bound link listens on its dispatcher, so only the listener whose
					// origin matches the current state moves it; a link whose two ids are equal
					// never fires.
					if(current.getId() != to.getId() && current.getId() == from.getId()) {
						// We are in the origin State
						if (hasLink(from, to)) {
							// Change current to final State and generate event
							current = to;
							State.Transition tr = new State.Transition(from.getId(), to.getId(), o);
							dispatcher.dispatch(tr);
						}
					}
				}
				
			});		
		}
	}
	
	public final void register(State s) {
		if (registered.indexOf(s) < 0) {
			registered.add(s);
		}
	}
	
	public final void setCurrent(State s) {
		this.current = s;
	}
	
	private final class Link {
		
		public State from;
		public State to;
		
		public Link(State from, State to) {
			this.from = from;
			this.to = to;
		}
	}

}
