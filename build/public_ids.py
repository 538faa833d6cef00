#!/usr/bin/env python3
"""Writes values/public.xml so that aapt gives every resource the id that R.java holds.

Usage: public_ids.py R.java RES_DIR OUT_FILE
A resource gets a <public> only when RES_DIR defines it (aapt refuses the others); every R.id is
declared as an item and made public.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer',
              'bool': 'bool', 'style': 'style', 'attr': 'attr', 'string-array': 'array',
              'integer-array': 'array', 'array': 'array', 'declare-styleable': None}


def read_r(path):
    ids, kind = [], None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (-?\d+);', line)
        if m and kind != 'styleable':
            ids.append((kind, m.group(1), int(m.group(2))))
    return ids


def defined(res):
    names = set()
    for folder in os.listdir(res):
        kind = folder.split('-')[0]
        for name in os.listdir(os.path.join(res, folder)):
            if kind != 'values':
                names.add((kind, name.split('.')[0]))
                continue
            for el in ET.parse(os.path.join(res, folder, name)).getroot().iter():
                if el.tag == 'item' and el.get('type'):
                    names.add((el.get('type'), el.get('name')))
                elif VALUE_TAGS.get(el.tag):
                    names.add((VALUE_TAGS[el.tag], el.get('name')))
    return names


def main(r_java, res, out):
    known = defined(res)
    rows = []
    for kind, name, value in read_r(r_java):
        if kind == 'id':
            rows.append('    <item type="id" name="%s"/>' % name)
        elif (kind, name) not in known:
            continue
        rows.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(rows))


if __name__ == '__main__':
    main(*sys.argv[1:4])
