package com.conviva.api;

/**
 * Stand-in for the Conviva video-quality SDK, which no registry serves: the members the app calls, reporting nothing.
 */
public class Client {
    public enum ErrorSeverity { FATAL, WARNING }
}
