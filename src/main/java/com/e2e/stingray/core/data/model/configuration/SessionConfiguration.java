/*
 * Holds the session timeout under the fixed name "session", with Lombok generating its getter,
 * setter and no-argument constructor.
 */
package com.e2e.stingray.core.data.model.configuration;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class SessionConfiguration extends Configuration {

  private static final String NAME = "session";

  private Integer timeout;

  @Override
  public String getName() {
    return NAME;
  }
}
