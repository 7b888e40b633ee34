/*
 * Message with no fields whose type alone asks for a Mongo collection run.
 */
package com.e2e.stingray.core.data.model.mongo;

import com.e2e.stingray.core.integration.Message;

public class RunMongoCollectionRequest implements Message {
	
}
