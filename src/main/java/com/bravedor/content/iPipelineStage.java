/*
 * Defines a pipeline stage driven by changed and compute calls with a MetaDataParameter, returning
 * Vector output.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;

import java.util.Vector;

public interface iPipelineStage {
	public Vector getOutput() throws BaseException;
	public void changed(MetaDataParameter param) throws BaseException;
	public void compute(MetaDataParameter param) throws BaseException;
}
