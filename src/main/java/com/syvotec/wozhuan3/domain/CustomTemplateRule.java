package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * A rule's custom forward text template.
 */
public class CustomTemplateRule implements Serializable {

    private String template;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
