package com.e2e.stingray.core.data.model.netconf;

/**
 * A NETCONF remote procedure call
 */
public interface NetconfRpc extends NetconfMessage {

}
