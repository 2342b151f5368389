// Stand-in for AgentWeb (com.just.agentweb.PreAgentWeb): the built AgentWeb before its first load.
package com.just.agentweb;

public class PreAgentWeb {
    private final AgentWeb agentWeb;
    private boolean ready;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        ready = true;
        return this;
    }

    /** Loads url (nothing when it is null or empty) and returns the AgentWeb. */
    public AgentWeb go(String url) {
        if (!ready) ready();
        if (url != null && !url.isEmpty()) agentWeb.getUrlLoader().loadUrl(url);
        return agentWeb;
    }
}
