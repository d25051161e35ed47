// Stand-in for the Bugfender remote logging SDK: the registry's version lacks this API and the
// real one sends logs to a remote service. Severity of a log line.
package com.bugfender.sdk;

/** Severity of a log line, from least to most severe. */
public enum LogLevel {
    Trace,
    Debug,
    Info,
    Warning,
    Error,
    Fatal
}
