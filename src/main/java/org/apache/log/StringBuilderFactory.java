package org.apache.log;

import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * Makes the pooled StringBuilders of Logger; a builder is cleared when it comes back to the pool.
 */
public class StringBuilderFactory extends BasePoolableObjectFactory<StringBuilder> {

    @Override
    public StringBuilder makeObject() {
        return new StringBuilder();
    }

    @Override
    public boolean validateObject(StringBuilder sb) {
        return sb != null;
    }

    @Override
    public void passivateObject(StringBuilder sb) {
        sb.setLength(0);
    }
}
