#!/usr/bin/env python3
"""Stand-in for Argenta's PHP backend (views/appsmart2020/*.php), which can't be had here.

A small working replacement on 127.0.0.1: users and announcements come from seed.json beside this file;
jobs, WO numbers and photos live in memory while it runs. Usage: server.py [PORT] (0 picks a free port);
it prints the port it listens on as its first line.
"""
import base64
import datetime
import itertools
import json
import os
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

API = '/views/appsmart2020/'
PAGE = 10
MONTHS = ['January', 'February', 'March', 'April', 'May', 'June', 'July', 'August', 'September',
          'October', 'November', 'December']
# A part row as ArgentaEnd.php answers it; the other calls name the same seven fields their own way.
PART = ['machinetype', 'sparepart_name', 'serialnumbergood', 'serialnumberbad', 'qtypart', 'faultdetail', 'note']
UPLOAD_PART = ['mactype', 'namepart', 'sngood', 'snbad', 'qty', 'faultarg', 'notearg']
UPDATE_PART = ['machinetype', 'sparepart_name', 'serialnumbergood', 'serialnumberbad', 'qty', 'faultdetail', 'note']
DONE_PART = ['done' + key for key in PART]

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json')) as seed:
    SEED = json.load(seed)
USERS = {user['username']: user for user in SEED['users']}
jobs = {}
photos = {}
wo_numbers = itertools.count(1)
job_ids = itertools.count(1)
lock = threading.Lock()
# a plain 160x160 blue-grey PNG, the placeholder for a photo not taken yet (fills the 160dp photo views)
BLANK_PNG = base64.b64decode('iVBORw0KGgoAAAANSUhEUgAAAKAAAACgCAIAAAAErfB6AAABCklEQVR42u3RMQ0AAAgEsfc/IYIZjbhgIE1OwTXVo8fFAsACLMACLMACLMCABViABViABViAAQuwAAuwAAuwAAswYAEWYAEWYAEWYMACLMACLMACLMCABViABViABViABRiwAAuwAAuwAAswYAEWYAEWYAEWYMAuABZgARZgARZgAQYswAIswAIswAIMWIAFWIAFWIAFWIABC7AAC7AAC7AAAxZgARZgARZgAQYswAIswAIswAIswIAFWIAFWIAFWIABC7AAC7AAC7AAA3YBsAALsAALsAALMGABFmABFmABFmDAAizAAizAAizAAgxYgAVYgAVYgAUYsAALsAALsAALMGABFmAB1m0LmIpTBR002x0AAAAASUVORK5CYII=')


def page(rows, form):
    """Numbers the filtered rows from 1 and answers the page after the first `offset`."""
    offset = int(form.get('offset') or 0)
    numbered = [dict(row, no=no) for no, row in enumerate(rows, 1)]
    return [row for row in numbered if row['no'] > offset][:PAGE]


def parts(form, names):
    return [{key: form.get(f'{name}{n}', '') for key, name in zip(PART, names)} for n in range(1, 5)]


def part_fields(job, prefix=''):
    return {f'{prefix}{key}{n}': row[key] for n, row in enumerate(job['parts'], 1) for key in PART}


def keep_photo(job, kind, data):
    name = f"arg{job['id']}_{kind}.jpg"
    photos[name] = base64.b64decode(data)
    return name


def login(form):
    if any(key not in form for key in ('username', 'password', 'device', 'ipaddr', 'version')):
        return {'success': 0, 'message': 'Login needs username, password, device, ipaddr and version'}
    user = USERS.get(form.get('username'))
    if user is None or user['password'] != form.get('password'):
        return {'success': 0, 'message': 'Wrong username or password'}
    fields = {key: user[key] for key in ('id', 'username', 'name', 'proj', 'area', 'subarea')}
    return dict(fields, success=1, message='Welcome ' + user['name'])


def announcements(form):
    return page([{'info': info} for info in SEED['announcements']], form)


def new_wo(form):
    project = form.get('project', '')
    number = f'{project}-{datetime.date.today():%Y%m}-{next(wo_numbers):04d}'
    return {'success': 1, 'message': 'WO number ' + number, 'wo_number': number}


def upload(form):
    if form.get('nik') not in USERS:
        return {'success': 0, 'message': 'Unknown technician'}
    if not form.get('wo'):
        return {'success': 0, 'message': 'WO number is empty'}
    job = {key: form.get(key, '') for key in ('nik', 'wo', 'loc', 'dest', 'mac', 'patner', 'ticarg', 'vendor',
                                               'resiarg', 'cost', 'via', 'csearg', 'note', 'lat', 'long',
                                               'gettimestart')}
    job.update(id=str(next(job_ids)), date=datetime.date.today(), status='OPEN', parts=parts(form, UPLOAD_PART),
               imgreceiver='', imgresi='')
    job['imgpart'] = keep_photo(job, 'part', form.get('imgpart', ''))
    jobs[job['id']] = job
    return {'success': 1, 'message': 'Job ' + job['wo'] + ' started'}


def open_jobs(form):
    def matches(job):
        return (job['nik'] == form.get('nik') and job['status'] == 'OPEN'
                and form.get('dtmonth', '') in ('', MONTHS[job['date'].month - 1])
                and form.get('dtyear', '') in ('', str(job['date'].year)))
    return page([{'idarg': job['id'], 'tglarg': str(job['date']), 'locarg': job['loc'], 'destarg': job['dest'],
                  'macarg': job['mac'], 'woarg': job['wo'], 'staarg': job['status']}
                 for job in jobs.values() if matches(job)], form)


def job_to_end(form):
    job = jobs.get(form.get('id'))
    if job is None or job['status'] != 'OPEN':
        return {'kode': '0', 'pesan': 'No open job ' + form.get('id', '')}
    return dict(part_fields(job), kode='1', pesan='Job ' + job['wo'], custname_arg=job['dest'],
                custloc_arg=job['loc'], idatm_arg=job['mac'], vendor_arg=job['vendor'], noresi_arg=job['resiarg'],
                cost_arg=job['cost'], via_arg=job['via'], cse_arg=job['csearg'],
                imgreceiver_arg=job['imgreceiver'], imgresi_arg=job['imgresi'])


def end(form):
    job = jobs.get(form.get('id'))
    if job is None or job['status'] != 'OPEN':
        return {'success': 0, 'message': 'No open job ' + form.get('id', '')}
    job.update(status='UNDONE', parts=parts(form, UPDATE_PART), remark=form.get('remark', ''),
               gettimeend=form.get('gettimeend', ''), latend=form.get('latend', ''),
               longend=form.get('longend', ''), delivered=datetime.date.today())
    job['imgreceiver'] = keep_photo(job, 'receiver', form.get('receiverimg', ''))
    job['imgresi'] = keep_photo(job, 'resi', form.get('resiimg', ''))
    return {'success': 1, 'message': 'Job ' + job['wo'] + ' delivered'}


def undone_jobs(form):
    return page([{'idundone': job['id'], 'tgldelivery': str(job['delivered']), 'tickettsg': job['ticarg'],
                  'custnamedone': job['dest'], 'custlocdone': job['loc']}
                 for job in jobs.values() if job['nik'] == form.get('nik') and job['status'] == 'UNDONE'], form)


def job_to_close(form):
    job = jobs.get(form.get('id'))
    if job is None or job['status'] != 'UNDONE':
        return {'kode': '0', 'pesan': 'No undone job ' + form.get('id', '')}
    return dict(part_fields(job, 'done'), kode='1', pesan='Job ' + job['wo'], ticket_argdone=job['ticarg'],
                vendor_argdone=job['vendor'], delivery_argdone=job['resiarg'], cost_argdone=job['cost'],
                imgresi_argdone=job['imgresi'])


def close(form):
    job = jobs.get(form.get('id'))
    if job is None or job['status'] != 'UNDONE':
        return {'success': 0, 'message': 'No undone job ' + form.get('id', '')}
    if form.get('chkdone') != '1':
        return {'success': 0, 'message': 'Tick done to close job ' + job['wo']}
    job.update(status='CLOSED', parts=parts(form, DONE_PART), ticarg=form.get('ticket_argdone', ''),
               vendor=form.get('vendor_argdone', ''), resiarg=form.get('delivery_argdone', ''),
               cost=form.get('cost_argdone', ''), gettimeclose=form.get('gettimeclose', ''))
    job['imgresi'] = keep_photo(job, 'resi', form.get('imgresidone', ''))
    return {'success': 1, 'message': 'Job ' + job['wo'] + ' closed'}


ROUTES = {'loginUser.php': login, 'readannoun.php': announcements, 'get_woarg.php': new_wo,
          'uploadarg.php': upload, 'argentastart.php': open_jobs, 'ArgentaEnd.php': job_to_end,
          'ArgentaUpdate.php': end, 'ArgentaUndone.php': undone_jobs, 'ArgentaDone.php': job_to_close,
          'ArgentaCloseDone.php': close}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer({})

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        self.answer(urllib.parse.parse_qs(self.rfile.read(length).decode(), keep_blank_values=True))

    def answer(self, body):
        url = urllib.parse.urlsplit(self.path)
        form = {key: values[0] for key, values in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        form.update({key: values[0] for key, values in body.items()})
        if url.path == '/themes/img/blank1.png':
            return self.send(200, 'image/png', BLANK_PNG)
        if url.path == API + '1get_image.php':
            photo = photos.get(form.get('file'))
            return self.send(404, 'text/plain', b'no such photo') if photo is None else self.send(200, 'image/jpeg', photo)
        route = ROUTES.get(url.path[len(API):]) if url.path.startswith(API) else None
        if route is None:
            return self.send(404, 'text/plain', b'not found')
        with lock:
            reply = route(form)
        self.send(200, 'application/json', json.dumps(reply).encode())

    def send(self, status, kind, data):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        sys.stderr.write('server: ' + format % args + '\n')


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
