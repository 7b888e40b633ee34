/*
 * Contract for anything that supplies a list of UiData definitions.
 */
package com.e2e.stingray.core.data.model.ui;

import java.util.List;

public interface UiDataProvider {

    List<UiData> getData();
}
