/*
 * Service settings content. It holds one Entries object that groups the event configuration,
 * feature flags, version requirement and Freewheel settings. toString combines the entries with
 * the id, links and name inherited from Content.
 */
package com.veltavo.models.api;

import com.veltavo.models.Freewheel;

public class ServiceSettings extends Content {
    private ServiceSettings.Entries entries;

    public ServiceSettings.Entries getEntries() {
        return this.entries;
    }

    public void setEntries(ServiceSettings.Entries aValue) {
        this.entries = aValue;
    }

    /**
     * Throws away any existing entries and replaces them with an empty Entries, which it returns.
     * Every call resets the earlier state.
     */
    public ServiceSettings.Entries getNewEntries() {
        this.entries = new ServiceSettings.Entries();
        return this.getEntries();
    }

    @Override
    public String toString() {
        // Reads id, links and name through the getters inherited from Content.
        return "entry = " + this.entries + ", id = " + this.getId() + ", links = " + this.getLinks() + ", name = " + this.getName();
    }

    /**
     * An inner, non-static class, so each Entries needs an enclosing ServiceSettings instance.
     * getNewEntries creates its Entries this way.
     */
    public class Entries {
        private EventConfiguration events;
        private ServiceFeatures features;
        private ServiceVersion version;
        private Freewheel freewheel;

        public Entries() {
        }

        public EventConfiguration getEvents() {
            return this.events;
        }

        public void setEvents(EventConfiguration aValue) {
            this.events = aValue;
        }

        public ServiceFeatures getFeatures() {
            return this.features;
        }

        public void setFeatures(ServiceFeatures aValue) {
            this.features = aValue;
        }

        public ServiceVersion getVersion() {
            return this.version;
        }

        public void setVersion(ServiceVersion aValue) {
            this.version = aValue;
        }

        public void setFreewheel(Freewheel freewheel) {
            this.freewheel = freewheel;
        }

        public Freewheel getFreewheel() {
            return this.freewheel;
        }

        @Override
        public String toString() {
            return "event = " + this.events + ", feature = " + this.features + ", version = " + this.version + ", freewheel = " + this.freewheel;
        }
    }
}
