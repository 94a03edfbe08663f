/*
 * Keeps a current State and moves it along links that are each tied to a Dispatcher, announcing
 * each move on the public dispatcher as a State.Transition carrying the triggering event object.
 * bind records a link and attaches one listener to a dispatcher the first time that dispatcher is
 * bound. The listener reads current when an event arrives, so setInitial or setCurrent must set it
 * before any bound dispatcher fires. setInitial takes effect once, while setCurrent overrides
 * current at any time.
 */
package com.chinaums.pppay.statemachine;

import java.util.ArrayList;
import java.util.ListIterator;

public final class StateBinder {
	public Dispatcher dispatcher = new Dispatcher();
	private State current = null;
	private boolean initialized = false;
	private ArrayList<State> registered = new ArrayList<State>();
	private ArrayList<Link> links = new ArrayList<Link>();
	private ArrayList<Dispatcher> bound = new ArrayList<Dispatcher>();
	public final State getCurrent() {
		return current;
	}
	private boolean hasLink(State from, State to) {
		boolean result = false;
		for(ListIterator<Link> iter = links.listIterator(); iter.hasNext();) {
			Link link = iter.next();
			// Links match by id, not by reference, so two distinct State objects with equal ids
			// count as the same endpoint.
			if(link.from.getId() == from.getId() && link.to.getId() == to.getId()) {
				return true;
			}
		}
		return result;
	}
	
	public final void setInitial(State initial) {
		// Later calls are ignored; use setCurrent to change the state afterwards.
		if(!initialized) {
			this.current = initial;
			initialized = true;
		}	
	}
	
	public final void bind(Dispatcher events, final State from, final State to) {
		// A pair of ids already linked is ignored even when a different dispatcher is passed, so
		// the first dispatcher bound for that pair keeps it.
		if(!hasLink(from,to)) {
			Link added = new Link(from, to);
			added.events = events;
			links.add(added);
			// A second listener on the same dispatcher would rescan the links after the first had
			// moved current, and could step again on a single event.
			if (bound.indexOf(events) >= 0) {
				return;
			}
			bound.add(events);
			final Dispatcher source = events;
			events.addListener(new Dispatcher.Listener() {
	
				@Override
				public void onEvent(Object o) {
					// One listener per dispatcher; the first link of that dispatcher whose
					// origin matches the state at the time of the event moves it, once per event;
					// a link whose two ids are equal never fires.
					State start = current;
					Link match = null;
					for (int i = 0; i < links.size(); i++) {
						Link link = links.get(i);
						if (link.events == source && start.getId() != link.to.getId() && start.getId() == link.from.getId()) {
							match = link;
							break;
						}
					}
					if (match != null) {
						// Change current to final State and generate event
						current = match.to;
						State.Transition tr = new State.Transition(match.from.getId(), match.to.getId(), o);
						dispatcher.dispatch(tr);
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
		public Dispatcher events;
		
		public Link(State from, State to) {
			this.from = from;
			this.to = to;
		}
	}

}
