package com.syderix;

import java.io.Serializable;

/**
 * Generic processor abstraction.
 * 
 * @param <InputTPT> Value type to process.
 * @param <OutputTPT> Result value type.
 */
public interface Processor<InputTPT,OutputTPT>
{
    /**Passthrough Processor. */
    Processor<Serializable,Serializable> DEFAULT=new Processor<Serializable,Serializable>()
    {
        // Returns its argument unchanged, including null, so it fits wherever a processor that
        // does nothing is needed.
        public Serializable process(Serializable v)
        {
            return v;
        }
    };
    
    /**
     * Process the value.
     * 
     * @param v The value to process.
     * @return Processor result.
     */
    OutputTPT process(InputTPT v);
}
