package com.e2e.stingray.core.service.changemanagement;

import com.e2e.stingray.core.data.model.changemanagement.ChangeTemplate;
import com.e2e.stingray.core.data.model.changemanagement.ChangeType;

/**
 * Contract for change templates stored by name: add one, look up one or all, filter by change
 * type, update, and remove.
 */
public interface ChangeTemplateService {

    void addChangeTemplate(ChangeTemplate changeTemplate);

    ChangeTemplate retrieveChangeTemplate(String name);

    Iterable<ChangeTemplate> retrieveChangeTemplates();

    Iterable<ChangeTemplate> retrieveChangeTemplatesByType(ChangeType changeType);

    void updateChangeTemplate(ChangeTemplate changeTemplate);

    void removeChangeTemplate(String name);

}
