package com.e2e.stingray.core.data.model.netconf;

/**
 * This is the root interface for all of the Netconf RPC POJOs.
 */
public interface NetconfMessage {

}
